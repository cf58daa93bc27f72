/*
 * Describes one subscription feature: its name and an icon, given by URL or resource id.
 */
package es.dratetor.tiivii.user.mobile.login.subcriptions.views

data class SubscriptionFeature(
    val url: String = "",
    val iconResource: Int? = null,
    val featureName: String
)
