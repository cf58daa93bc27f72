/*
 * Declares suspending network calls for a user's coordinates: one returns a hash string, the other
 * posts the location with a hash, both failing with NetworkError through Outcome.
 */
package es.dratetor.tiivii.core.modules.geolocation

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

interface LocationApi {
    suspend fun getLocationHash(username: String, latitude: Double, longitude: Double):
            Outcome<String, NetworkError>

    suspend fun postLocation(
        hash: String,
        username: String,
        latitude: Double,
        longitude: Double
    ): Outcome<Unit, NetworkError>
}
