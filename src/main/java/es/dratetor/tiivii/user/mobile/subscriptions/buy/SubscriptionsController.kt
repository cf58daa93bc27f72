/*
 * Turns the product list of a UserView model into subscription cards for the fragment. The View
 * passes each model to the diff renderer. When the products change, the renderer rebuilds the card
 * list with addNewSubscription and hands it to the fragment's updateRecyclerView. Building the
 * price text uses the fragment's context through requireContext, so the fragment must be attached
 * when products are rendered.
 */
package es.dratetor.tiivii.user.mobile.subscriptions.buy

import android.util.Log

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.R as appR
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.mobile.login.subcriptions.views.SubscriptionFeature
import es.dratetor.tiivii.user.profile.view.UserView

class SubscriptionsController(private val fragment: SubscriptionsFragment) {

    val view: View<UserView.Event, UserView.Model, UserView.Output> =
        View(
            modelRenderer = buildModelRenderer(),
            outputHandler = this::handleOutput
        )

    /**
     * This card list is rebuilt on each change to the products and then passed to the fragment.
     */
    private val subscriptions: MutableList<SubscriptionMock> = mutableListOf()

    fun sendEvent(event: UserView.Event) {
        view.dispatch(event)
    }

    private fun addNewSubscription(item: ProductModel.ViewModel.Product) {
        // Currency codes are matched without regard to case. A code not listed here is shown in
        // lower case, so "CHF" becomes "chf".
        val currency: String = when(item.currency.lowercase()) {
            "eur" -> "\u20AC"
            "usd" -> "$"
            "gbp" -> "\u00A3"
            "jpy" -> "\u00A5"
            "aud" -> "A$"
            else ->  item.currency.lowercase()
        }
        // The price is divided by 100 before formatting. For example, a monthly product with price
        // 1000 in "EUR" fills price_month with 10 and "€". Pay-per-view uses the total-price
        // string, and free products use a fixed text.
        val price = when(item.type) {
            ProductModel.ViewModel.Product.Type.SUBSCRIPTION ->
                when(item.recurringPeriod) {
                    ProductModel.ViewModel.Product.RecurringPeriod.DAILY -> fragment.requireContext().getString(appR.string.price_daily, (item.price / 100), currency)
                    ProductModel.ViewModel.Product.RecurringPeriod.WEEKLY -> fragment.requireContext().getString(appR.string.price_weekly, (item.price / 100), currency)
                    ProductModel.ViewModel.Product.RecurringPeriod.MONTHLY -> fragment.requireContext().getString(appR.string.price_month, (item.price / 100), currency)
                    ProductModel.ViewModel.Product.RecurringPeriod.YEARLY -> fragment.requireContext().getString(appR.string.price_year, (item.price / 100), currency)
                }
            ProductModel.ViewModel.Product.Type.FREE -> fragment.requireContext().getString(appR.string.free)
            ProductModel.ViewModel.Product.Type.PAY_PER_VIEW -> fragment.requireContext().getString(appR.string.price_total, (item.price / 100), currency)
        }

        // Each product yields a single feature built from its description, so the adapter shows it
        // as the card's description text.
        val feature1 = mutableListOf<SubscriptionFeature>()
        feature1.add(
            SubscriptionFeature(
                featureName = item.description
            )
        )
        // The image address is blank and no resource is set, so the card's background image view
        // is left as it is.
        subscriptions.add(
            SubscriptionMock(
                id = item.id,
                title = item.name,
                price = price,
                imgUrl = "",
                features = feature1
            )
        )
    }

    /**
     * Outputs are only logged, at error level.
     */
    private fun handleOutput(output: UserView.Output) {
        Log.e(fragment.getTAG(), "handleOutput: $output")
    }

    private fun buildModelRenderer(): ViewRenderer<UserView.Model> =
        diff {
            // Runs only when products differ from the last rendered model. The products replace
            // the cards in subscriptions, which is then passed to the fragment.
            diff(get = UserView.Model::products, set = {
                // Cleared first, so a reload replaces the cards instead of adding them again.
                subscriptions.clear()
                it.forEach {product ->
                    addNewSubscription(product)
                }
                fragment.updateRecyclerView(subscriptions)
            })
        }
}
