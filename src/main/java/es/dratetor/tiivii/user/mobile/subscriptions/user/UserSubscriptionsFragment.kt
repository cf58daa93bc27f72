/*
 * Shows the user's products as cards and opens a card's url when it is tapped. onViewCreated binds
 * the controller's view to the injected UserBinder for the lifetime of the fragment's view. Each
 * onResume attaches the adapter and sends two events: one reloads the products, and one asks for
 * the product dashboard using a return address built from the configured host. The controller then
 * calls back into updateRecyclerView and loaderVisibility as the model changes.
 */
package es.dratetor.tiivii.user.mobile.subscriptions.user

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.dialogs.products.ProductSimpleAdapter
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.user.databinding.LayoutUserSubscriptionsBinding
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class UserSubscriptionsFragment : Fragment(es.dratetor.tiivii.user.R.layout.layout_user_subscriptions), DIAware {

    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }

    override val di: DI by closestDI()
    private val userBinder: UserBinder by instance()

    private lateinit var binding: LayoutUserSubscriptionsBinding

    /**
     * One controller exists per fragment instance, and its view is bound again each time a new
     * view is created.
     */
    private val controller = UserSubscriptionsController(this)

    /**
     * Starts with no items; cards arrive through update in updateRecyclerView, and a tap passes
     * the card's url to openUrl.
     */
    private val adapter: ProductSimpleAdapter by Delegates.lazyAware(lifecycle) {
        ProductSimpleAdapter(
            items = arrayListOf(),
            onProductClick = {
                product -> openUrl(product.url)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The progress bar's indeterminate drawable is replaced with an animated PNG decoded from
        // a raw resource. Methods that use binding need this to have run first.
        binding = LayoutUserSubscriptionsBinding.inflate(inflater, container, false).apply {
            progressBar.indeterminateDrawable =
                ApngDrawable.decode(resources, R.raw.loading)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding to the view lifecycle rather than the fragment's lifecycle ties the binding to
        // this view instance.
        userBinder.onBindReady(
            view = controller.view,
            viewLifecycle = viewLifecycleOwner.lifecycle.asMviLifecycle()
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen reloads both the products and the
        // dashboard.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        binding.recyclerView.adapter = adapter
        controller.sendEvent(UserView.Event.ReloadProducts)
        // The user's products are managed on the product portal: its address (which returns to
        // this screen) is what a card opens.
        val scheme = TenantHandler.CoreConfig(requireContext()).coreBuild.envConfig.firebaseDynamicLinkHost
        controller.sendEvent(UserView.Event.GetProductsDashboard("$scheme://user/subscriptions"))
    }

    fun updateRecyclerView(subscriptions: MutableList<ProductSimpleAdapter.ProductMock>) {
        // The placeholder is visible only when there are no cards.
        binding.placeholderResults.isVisible = subscriptions.isEmpty()
        adapter.update(subscriptions)
    }

    fun showError(stringId: Int) {
        // requireView and requireContext need the fragment to be attached and to have a view.
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }

    fun loaderVisibility(loading : Boolean){
        binding.loaderIndicator.isVisible = loading
    }

    internal fun openUrl(url: String) {
        // A blank url, as cards carry before any dashboard arrives, makes a tap do nothing.
        if (url.isBlank()) return
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // ACTION_VIEW leaves the choice of the app that opens the parsed url to the system.
        ContextCompat.startActivity(requireContext(), i, null)
    }

}
