/*
 * Holds what one subscription card shows: id, title, formatted price, image address and features.
 */
package es.dratetor.tiivii.user.mobile.subscriptions.buy

import es.dratetor.tiivii.user.mobile.login.subcriptions.views.SubscriptionFeature

data class SubscriptionMock(
    val id: Int,
    val title: String,
    val price: String,
    val imgUrl: String,
    val features: List<SubscriptionFeature>
)
