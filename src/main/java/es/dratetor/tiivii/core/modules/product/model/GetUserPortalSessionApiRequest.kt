/*
 * Serializable request holding a single return URL, serialized under the field name its companion
 * constant defines.
 */
package es.dratetor.tiivii.core.modules.product.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetUserPortalSessionApiRequest(
    @SerialName(RETURN_URL_PARAM)
    val returnUrl: String,
) {
    companion object {
        const val RETURN_URL_PARAM = "returnUrl"
    }
}
