/*
 * Serializable request holding a success URL and a cancel URL, with serialized field names taken
 * from the companion constants so the keys live in one place.
 */
package es.dratetor.tiivii.core.modules.product.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetProductCheckoutApiRequest(
    @SerialName(SUCCESS_URL_PARAM)
    val successUrl: String,
    @SerialName(CANCEL_URL_PARAM)
    val cancelUrl: String,
) {
    companion object {
        const val SUCCESS_URL_PARAM = "successUrl"
        const val CANCEL_URL_PARAM = "cancelUrl"
    }
}
