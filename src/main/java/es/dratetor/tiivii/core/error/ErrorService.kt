/*
 * Callers must pass the main handler. The session-expiry and timeout actions default to no-ops.
 */
package es.dratetor.tiivii.core.error

interface ErrorService {

    suspend fun <E : CodedError> handleError(error: E, sessionExpiredAction: suspend () -> Unit = { },
                                             requestTimeoutAction: suspend () -> Unit = { }, handler: suspend () -> Unit)

    fun handleStoreStateError(message: String, handler: () -> Unit)

}
