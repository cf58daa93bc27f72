/*
 * Serializable request body holding coordinates and a hash, which kotlinx.serialization encodes
 * under the key hashSignature.
 */
package es.dratetor.tiivii.core.modules.geolocation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendLocationApiRequest(
    val latitude: Double,
    val longitude: Double,
    @SerialName(HASH_PARAM)
    val hash: String
) {

    companion object {
        const val LATITUDE_PARAM = "latitude"
        const val LONGITUDE_PARAM = "longitude"
        const val HASH_PARAM = "hashSignature"
    }
}
