/*
 * Hosts the notifications screen. It inflates the layout, sets up a list with swipe-to-delete and
 * pull-to-refresh, and binds the controller's MVI view to an injected binder for the view's
 * lifecycle. User gestures become dispatched events: delete on swipe, reload on refresh or resume,
 * and read-all on back. The controller calls back into loaderVisibility,
 * emptyPlaceholderVisibility and showError to render state. The controller is created lazily and
 * outlives view recreation, whereas binding is usable only between onCreateView and onDestroyView.
 */
package es.dratetor.tiivii.user.mobile.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle

import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.SwipeToDeleteCallback
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.features.notifications.binder.NotificationsBinder
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView
import es.dratetor.tiivii.user.R as uR
import es.dratetor.tiivii.user.databinding.LayoutNotificationsBinding

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class NotificationsFragment : Fragment(uR.layout.layout_notifications), DIAware {

    override val di: DI by closestDI()
    private val binder: NotificationsBinder by instance()

    private var _binding: LayoutNotificationsBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null then.
     */
    internal val binding get() = _binding!!

    /**
     * Assigned in initRecyclerView; onResume checks isInitialized before rebuilding it.
     */
    lateinit var adapter: NotificationsAdapter

    /**
     * Kept so the helper from an earlier initRecyclerView call can be detached before a new one is
     * attached.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Cast on first access; throws if the host activity is not a MainActivity.
     */
    val mainActivity: MainActivity by lazy { (activity as MainActivity) }

    internal val controller: NotificationsController by lazy {
        NotificationsController(
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the first back press it marks everything read, then disables itself so the re-sent
        // onBackPressed reaches the next handler instead of looping back here.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                controller.markAsReadAllNotifications()
                isEnabled = false
                activity?.onBackPressed()
            }
        }
        // Registered with this fragment as owner, so the callback only acts while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LayoutNotificationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // Bound to the view lifecycle rather than the fragment's, so binding follows each view
        // creation and destruction.
        binder.onBindReady(
            controller.view,
            viewLifecycleOwner.lifecycle.asMviLifecycle()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        mainActivity.showBottomNavigation()
        mainActivity.enableOnBackActionBar()
        mainActivity.hideToolbarUserView()
        mainActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(true))
        controller.view.dispatch(
            NotificationsView.Event.ReloadNotifications
        )
        // Rebuilds the adapter and swipe helper on every resume once onViewCreated has done the
        // first setup.
        if (this::adapter.isInitialized) initRecyclerView()
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = NotificationsAdapter(
            requireContext(),
            controller.notificationsContents,
            controller.notificationsContentAction
        )
        binding.recyclerView.adapter = adapter

        val swipeHandler = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position is read before removeAt, because removing an item shifts the
                // positions of later rows.
                val item = (binding.recyclerView.adapter as NotificationsAdapter)
                    .getNotification(viewHolder.adapterPosition)

                controller.view.dispatch(
                    NotificationsView.Event.DeleteNotification(
                        item.id
                    )
                )
                (binding.recyclerView.adapter as NotificationsAdapter)
                    .removeAt(viewHolder.adapterPosition)
            }
        }
        // Detaches any previous helper so only one swipe handler stays attached.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeHandler).also {
            it.attachToRecyclerView(binding.recyclerView)
        }
        initRefreshRecycler()
    }

    private fun initRefreshRecycler() =
        with(binding.refreshRecycler) {
            // For example, a 120 px dimension makes the spinner start at 60 and rest at 120.
            val startOffset = resources.getDimension(R.dimen.padding_to_top_nav).toInt()
            setProgressViewOffset(false, startOffset / 2, startOffset)

            // focusColor is listed twice, so the spinner cycles through focus, hover and focus
            // again.
            setColorSchemeColors(
                context.getAttributeColor(R.attr.focusColor),
                context.getAttributeColor(R.attr.hoverColor),
                context.getAttributeColor(R.attr.focusColor)
            )

            setProgressBackgroundColorSchemeColor(
                context.getAttributeColor(R.attr.secondaryAppBackgroundColor)
            )

            // The spinner is switched off only through loaderVisibility, when the controller sees
            // the loading state leave LOADING.
            setOnRefreshListener { refreshNotifications() }
        }

    private fun refreshNotifications() {
        controller.view.dispatch(
            NotificationsView.Event.ReloadNotifications
        )
    }


    fun loaderVisibility(visible: Boolean) { binding.refreshRecycler.isRefreshing = visible }

    fun emptyPlaceholderVisibility(visible: Boolean) {
        binding.emptyPlaceholder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * requireView throws if the fragment has no view at that moment.
     */
    fun showError(stringId: Int) {
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }
}
