/*
 * Separates failures that got an HTTP response from requests that threw, and exposes a status code
 * only for the former.
 */
package es.dratetor.tiivii.core.error

import kotlinx.serialization.json.JsonElement

sealed class NetworkError {

    val httpStatusCode: Int?
        get() {
            return (this as? Http)?.statusCode
        }

    fun hasSessionExpired(): Boolean {
        // Execution errors carry no status, so this yields false for them.
        return httpStatusCode?.let { return it == 401 } ?: false
    }

    data class Http(val statusCode: Int, val method: String, val url: String, val encapsulated: Boolean, val json: JsonElement? = null): NetworkError()

    data class Execution(val throwable: Throwable): NetworkError()

}
