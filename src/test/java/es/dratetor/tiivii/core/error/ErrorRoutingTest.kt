/*
 * Drives real use-case and API calls against a local backend started for each test, makes the
 * backend answer badly, and checks which of ErrorService's three callbacks runs for the resulting
 * CodedError. Each test arms the failure with failNext before making the call it should hit.
 * routedFailureOfAddingAFavourite casts the outcome to Failure, so a success there fails the test
 * with a ClassCastException. Two tests check something else: that a connection closed without an
 * answer comes back as a Failure, and that cancelling the caller's coroutine yields no result at
 * all.
 */
package es.dratetor.tiivii.core.error

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointApi
import es.dratetor.tiivii.core.modules.product.ProductApi
import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Where ErrorService sends a job's failure when the server really answers 401, too late, or 500. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ErrorRoutingTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
        // Logs in after the backend starts, since the favourite calls run as this user.
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun routedFailureOfAddingAFavourite(): String = runBlocking {
        val error = (AddContentToFavorites(13).invokeWith(ComponentId.DETAIL) as Failure).error
        // Each callback appends its label, so if two callbacks ran the result would be a joined
        // string such as expiredhandler rather than a single label.
        var ran = ""
        resolve<ErrorService>().handleError(error, { ran += "expired" }, { ran += "timeout" }, { ran += "handler" })
        ran
    }

    @Test
    fun a401AfterTheRefreshWindowIsSessionExpired() {
        // Records a token refresh at the current time, so the 401 arrives right after a refresh;
        // the test expects that case routed to the expired callback.
        HttpService.setLastTokenRefresh(System.currentTimeMillis())
        backend.failNext("/favorites", 401)
        assertEquals("expired", routedFailureOfAddingAFavourite())
    }

    @Test
    fun aLateAnswerIsATimeout() {
        // The 200 comes 11 seconds late, and the test expects the call to end first with an error
        // routed as a timeout.
        backend.failNext("/favorites", 200, delayMs = 11_000)
        assertEquals("timeout", routedFailureOfAddingAFavourite())
    }

    @Test
    fun aConnectionClosedUnansweredIsAFailureNotTheCallersCancellation() {
        // Status 0 stands for a connection closed with no answer; five are queued so repeated
        // requests to /products meet it as well.
        repeat(5) { backend.failNext("/products", 0) }
        assertTrue(runBlocking { resolve<ProductApi>().getProducts() } is Failure)
    }

    @Test
    fun theCallersCancellationGoesOnInsteadOfBecomingAFailure() {
        backend.failNext("/optionevents", 200, delayMs = 3_000)
        var outcome: Any? = null
        runBlocking {
            // The launched call waits on an answer delayed 3 seconds and is cancelled after 500
            // ms, so outcome stays null only if the cancellation goes on instead of being returned
            // as a Failure.
            val call = launch { outcome = resolve<CheckpointApi>().getCheckpoints(1) }
            delay(500)
            call.cancelAndJoin()
        }
        assertEquals(null, outcome)
    }

    @Test
    fun otherStatusesGoToTheHandler() {
        // A 500 is neither a 401 nor a timeout, so it falls through to the generic handler.
        backend.failNext("/favorites", 500)
        assertEquals("handler", routedFailureOfAddingAFavourite())
    }
}
