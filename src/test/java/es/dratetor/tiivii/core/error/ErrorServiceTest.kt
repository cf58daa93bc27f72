/*
 * Checks CodedError's code string and DefaultErrorService's routing without any backend, building
 * the errors directly. In the code, the component, use case and error ids are joined with dashes,
 * and a network cause, when present, follows in brackets; by the expected strings, CONTENT and
 * ADD_CONTENT_TO_FAVORITES both give 3.
 */
package es.dratetor.tiivii.core.error

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import io.ktor.network.sockets.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorServiceTest {
    private fun error(networkError: NetworkError?) =
        CodedError(ComponentId.CONTENT, UseCaseId.ADD_CONTENT_TO_FAVORITES, ErrorId(5, "Failed"), networkError)

    /**
     * Builds an HTTP error for a GET request; only the status differs between tests.
     */
    private fun http(status: Int) = NetworkError.Http(status, "GET", "http://server/x", false)

    @Test
    fun codeJoinsComponentUseCaseErrorAndCause() {
        assertEquals("3-3-5", error(null).code)
        assertEquals("3-3-5-[404]", error(http(404)).code)
        // An Execution cause shows in the code as the throwable's toString, the class name and
        // then the message.
        assertEquals("3-3-5-[java.lang.IllegalStateException: down]", error(NetworkError.Execution(IllegalStateException("down"))).code)
    }

    /** Which of the three actions the error service runs for each kind of error. */
    private fun routed(error: CodedError): String = runBlocking {
        var ran = ""
        DefaultErrorService().handleError(error, { ran += "expired" }, { ran += "timeout" }, { ran += "handler" })
        ran
    }

    @Test
    fun errorServiceRunsExactlyOneAction() {
        assertEquals("expired", routed(error(http(401))))
        assertEquals("timeout", routed(error(NetworkError.Execution(SocketTimeoutException("slow")))))
        // 408 is a timeout status in HTTP yet goes to the handler: only a SocketTimeoutException
        // cause counts as a timeout.
        assertEquals("handler", routed(error(http(408))))
        assertEquals("handler", routed(error(NetworkError.Execution(IllegalStateException("down")))))
    }
}
