package es.dratetor.tiivii.core.util

/**
 * Errors read from a response body rather than from the transport.
 */
sealed class ErrorModel {
    /**
     * The backend's error body `{"error":{"key":"..."}}`; key names the reason.
     */
    data class KrakenError(val key: String) : ErrorModel()
}
