/*
 * Shows the notifications list for the TV app, with a loading animation, a loader indicator and an
 * empty placeholder. A child DI scope makes a NotificationsBinder tied to this fragment's
 * lifecycle. The view is inflated in onCreateView, then handed to the binder in onViewCreated, and
 * every onResume asks for a reload.
 */
package es.dratetor.tiivii.user.tv.notifications

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.features.notifications.binder.NotificationsBinder
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView
import es.dratetor.tiivii.user.databinding.FragmentNotificationsBinding
import org.kodein.di.Copy
import org.kodein.di.DIAware
import org.kodein.di.android.subDI
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class NotificationsFragment : Fragment(), DIAware {
    /**
     * Lazy, so the cast runs on first use and throws if the host activity is not a TvActivity.
     */
    val tvActivity by lazy { lifecycleActivity as TvActivity }
    private val controller by lazy { NotificationsController(this) }
    var adapter = NotificationsAdapter()

    /**
     * The singleton lives in this fragment's own sub-DI, so each fragment instance gets its own
     * binder on the fragment's lifecycle.
     */
    override val di by subDI(closestDI(), copy = Copy.NonCached) {
        bind<NotificationsBinder>() with singleton {
            NotificationsBinder(
                lifecycle = lifecycle.asMviLifecycle()
            )
        }
    }
    /**
     * Resolved lazily, on its first use in onViewCreated.
     */
    private val binder by instance<NotificationsBinder>()

    /**
     * Set in onCreateView; the visibility methods below throw if called before that.
     */
    private lateinit var binding: FragmentNotificationsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        // The list the controller fills is this fragment's adapter.
        binding.notifications.layoutManager = LinearLayoutManager(requireContext())
        binding.notifications.adapter = adapter
        binding.progressBar.indeterminateDrawable =
            ApngDrawable.decode(resources, R.raw.loading)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binder gets the view lifecycle here, so its binding follows the view rather than the
        // fragment.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including returns from other screens, so the list is
        // refetched each time.
        controller.view.dispatch(NotificationsView.Event.ReloadNotifications)
    }

    fun loaderVisibility(visible: Boolean) {
        binding.loaderIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun emptyPlaceholderVisibility(visible: Boolean) {
        binding.emptyPlaceholder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * requireView throws if no view exists yet or it has been destroyed.
     */
    fun showError(stringId: Int) =
        showSnackbarError(requireView(), requireContext().getString(stringId))
}
