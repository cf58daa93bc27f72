/*
 * Describes a failure by component, use case and error id, optionally wrapping a NetworkError.
 * From these it derives a printable code and the session-expiry and timeout checks that
 * DefaultErrorService uses to pick a recovery callback.
 */
package es.dratetor.tiivii.core.error

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId

import io.ktor.client.features.HttpRequestTimeoutException
import io.ktor.network.sockets.ConnectTimeoutException
import io.ktor.network.sockets.SocketTimeoutException

open class CodedError(val component: ComponentId, val useCase: UseCaseId, val errorId: ErrorId,
                      val networkError: NetworkError? = null) {

    /**
     * Joins the three ids with dashes, then appends the HTTP status or the throwable's string. For
     * example, ids 3, 7 and 12 with a 404 response give "3-7-12-[404]".
     */
    val code: String
        get() {
            val httpStatusCode = (networkError as? NetworkError.Http)?.statusCode
            val throwable = (networkError as? NetworkError.Execution)?.throwable

            val extraInfo = when {
                httpStatusCode != null -> "-[$httpStatusCode]"
                throwable != null -> "-[$throwable]"
                else -> ""
            }

            return "${component.id}-${useCase.id}-${errorId.id}$extraInfo"
        }

    val isSessionExpired: Boolean
        get() {
            return networkError?.httpStatusCode == 401
        }

    fun hasTimedOut(): Boolean {
        val throwable = (networkError as? NetworkError.Execution)?.throwable

        // Only request, connect and socket timeouts from Ktor count here.
        return throwable != null && when (throwable) {
            is HttpRequestTimeoutException, is ConnectTimeoutException, is SocketTimeoutException -> true
            else -> false
        }
    }

}
