/*
 * Shows subscription products in a snapping RecyclerView with back and next buttons that step one
 * item at a time. UserBinder comes from Kodein and binds the controller's view for the view
 * lifecycle. Each resume attaches the adapter and asks the controller to reload products. Results
 * come back through updateRecyclerView, and errors through showError as a snackbar. The binding
 * must be inflated in onCreateView before the later callbacks touch it.
 */
package es.dratetor.tiivii.user.mobile.subscriptions.buy

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSnapHelper

import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle

import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.extensions.firstVisibleItemPosition
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutSubscriptionsBinding
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView

import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class SubscriptionsFragment : Fragment(R.layout.layout_subscriptions), DIAware {
    private lateinit var binding: LayoutSubscriptionsBinding
    /**
     * Cast on first access, so a host that is not MainActivity throws ClassCastException.
     */
    val mainActivity: MainActivity by lazy {
        lifecycleActivity as MainActivity
    }

    override val di by closestDI()
    private val userBinder: UserBinder by instance()

    /**
     * Created when the fragment is built, before any view exists.
     */
    private val controller = SubscriptionsController(this)
    /**
     * Starts empty and is filled later by updateRecyclerView.
     */
    private val adapter: SubscriptionsAdapter by Delegates.lazyAware(lifecycle) {
        SubscriptionsAdapter(ArrayList())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutSubscriptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the view lifecycle, so binding stops when the view is destroyed even if the
        // fragment survives.
        userBinder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
        LinearSnapHelper().attachToRecyclerView(binding.recyclerView)

        binding.buttonBack.setOnClickListener {
            // At position 0 there is no previous item; from 3 it scrolls to 2.
            if (binding.recyclerView.firstVisibleItemPosition > 0) {
                binding.recyclerView.smoothScrollToPosition(binding.recyclerView.firstVisibleItemPosition - 1)
            }
        }
        binding.buttonNext.setOnClickListener {
            binding.recyclerView.smoothScrollToPosition(binding.recyclerView.firstVisibleItemPosition + 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so products reload each time the screen comes back.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        binding.recyclerView.adapter = this.adapter
        controller.sendEvent(UserView.Event.ReloadProducts)
    }

    fun updateRecyclerView(subscriptions: List<SubscriptionMock>) {
        adapter.update(subscriptions)
    }

    fun showError(stringId: Int) {
        // requireView throws if the view is already gone.
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }
}
