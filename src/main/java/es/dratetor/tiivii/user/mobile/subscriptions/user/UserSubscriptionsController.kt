/*
 * Turns the user view model into product cards for the subscriptions list and drives the
 * fragment's loader. Models reach a View whose diff renderer reacts to three fields: the loading
 * state toggles the fragment's loader, while a new product list or a new dashboard rebuilds the
 * shared subscriptions list and pushes it to the fragment. The fragment sends events through
 * sendEvent to the same view, and outputs are only logged. The last product list and dashboard url
 * are both kept so that a change to either one rebuilds every card with the current values of
 * both.
 */
package es.dratetor.tiivii.user.mobile.subscriptions.user

import android.util.Log
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.dialogs.products.ProductSimpleAdapter
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.profile.view.UserView

class UserSubscriptionsController(private val fragment: UserSubscriptionsFragment) {

    /**
     * The fragment receives this same list instance, so every rebuild clears it before refilling
     * instead of allocating a new list.
     */
    private val subscriptions : MutableList<ProductSimpleAdapter.ProductMock> = mutableListOf()
    /**
     * Kept so a dashboard change can rebuild the cards without waiting for a new product list.
     */
    private var userProducts: List<ProductModel.ViewModel.Product> = emptyList()
    /**
     * Empty until a dashboard arrives; each card copies this value when it is built, and the
     * fragment ignores taps on a blank url.
     */
    private var productsDashboardUrl = ""

    /**
     * Models are rendered by buildModelRenderer's diff rules, and outputs go to handleOutput.
     */
    val view = View<UserView.Event, UserView.Model, UserView.Output>(buildModelRenderer(), ::handleOutput)

    fun sendEvent(event: UserView.Event) {
        view.dispatch(event)
    }

    private fun handleOutput(output: UserView.Output) {
        Log.e(fragment.getTAG(), "handleOutput: $output")
    }

    private fun addNewSubscription(product: ProductModel.ViewModel.Product) {
        // The code is lowercased before matching, so "EUR" becomes "€", while an unlisted code
        // such as "CHF" stays as "chf".
        var currency = product.currency.lowercase()
        currency = when (currency) {
            "usd" -> "$"
            "eur" -> "€"
            "gbp" -> "£"
            "jpy" -> "¥"
            "aud" -> "A$"
            else -> currency
        }

        // The amount passed to each string is product.price / 100, so a price of 1500 is formatted
        // as 15.
        var price =
            when(product.type){
                ProductModel.ViewModel.Product.Type.FREE -> {
                    fragment.requireContext().getString(R.string.free)
                }
                ProductModel.ViewModel.Product.Type.SUBSCRIPTION -> {
                    // Each recurring period picks its own string resource, with the same amount
                    // and currency arguments.
                    when(product.recurringPeriod){
                        ProductModel.ViewModel.Product.RecurringPeriod.DAILY -> {
                            fragment.requireContext().getString(R.string.price_daily, (product.price / 100), currency)
                        }
                        ProductModel.ViewModel.Product.RecurringPeriod.WEEKLY -> {
                            fragment.requireContext().getString(R.string.price_weekly , (product.price / 100), currency)
                        }
                        ProductModel.ViewModel.Product.RecurringPeriod.MONTHLY -> {
                            fragment.requireContext().getString(R.string.price_month, (product.price / 100), currency)
                        }
                        ProductModel.ViewModel.Product.RecurringPeriod.YEARLY -> {
                            fragment.requireContext().getString(R.string.price_year, (product.price / 100), currency)
                        }
                    }
                }
                ProductModel.ViewModel.Product.Type.PAY_PER_VIEW -> {
                    fragment.requireContext().getString(R.string.price_total, (product.price / 100), currency)
                }
            }

        // When isAndromeda holds, the computed text is replaced by price_on_web for every product
        // type, so no amount is shown.
        if(TenantHandler().isAndromeda()){
            price = fragment.requireContext().getString(R.string.price_on_web, "www.tenant-shop.example")
        }

        // Cards are appended in product order, and a product without an image gets an empty image
        // string.
        subscriptions.add(
            ProductSimpleAdapter.ProductMock(
                id = product.id,
                title = product.name,
                price = price,
                description = product.description,
                image = product.image?.url ?: "",
                url = productsDashboardUrl
            )
        )
    }


    private fun buildModelRenderer(): ViewRenderer<UserView.Model> = diff {

        // The loader is shown only in the LOADING state; every other state hides it.
        diff(get = UserView.Model::loadingProducts, set = { loadingVM ->
            fragment.loaderVisibility(loadingVM == LoadingModel.ViewModel.LoadState.LOADING)
        })

        // Runs when the product list differs from the previous model. It stores the list and
        // rebuilds every card with the dashboard url known at that moment. An empty list produces
        // an empty card list, which makes the fragment show its placeholder.
        diff(get = UserView.Model::userProducts, set = { userProductsVM ->
            userProducts = userProductsVM
            subscriptions.clear()
            userProductsVM.iterator().forEach { product ->
                addNewSubscription(product)
            }
            fragment.updateRecyclerView(subscriptions)
        })

        // The cards open the product portal, so they are rebuilt when its address arrives.
        diff(get = UserView.Model::latestProductsDashboard, set = { dashboard ->
            productsDashboardUrl = dashboard?.url ?: ""
            subscriptions.clear()
            userProducts.forEach { addNewSubscription(it) }
            fragment.updateRecyclerView(subscriptions)
        })


    }
}
