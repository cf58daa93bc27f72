/*
 * Signs in as ana before each test, then drives user and content calls against a backend that can
 * be told to reject tokens. Reading the stored access token before and after a call shows whether
 * a renewal happened. startBackendForApp sets the last refresh time to 0, so the first rejection
 * in a test falls outside the refresh window.
 */
package es.dratetor.tiivii.core.util

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.GetStoredAuth
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** When the shared client renews the token (TokenRenewal) and which calls carry it (HttpClientFactory). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TokenRenewalTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun token() = GetStoredAuth()()!!.params.accessToken

    private fun getUser() = runBlocking { resolve<UserService>().getUser("ana", forceRefresh = true) }

    @Test
    fun errorCode401InA2xxBodyRefreshesAndRetries() {
        val before = token()
        // inBody = true puts the 401 in the body of a 2xx response, so the success below shows
        // that the client read that code, renewed the token and retried.
        backend.failNext("/user/ana", 401, inBody = true)
        assertEquals("ana", getUser().value().username)
        assertNotEquals(before, token())
    }

    @Test
    fun refreshesOncePerDelayWindowThenLetsThe401Through() {
        backend.expireTokens()
        getUser().value()
        val renewed = token()
        // Expiring the tokens again right after a renewal lands inside the window, so no second
        // renewal happens: the call fails with 401 and the stored token stays the renewed one.
        backend.expireTokens()
        assertEquals(401, (getUser() as Failure).error.httpStatusCode)
        assertEquals(renewed, token())
    }

    @Test
    fun anonymousCallsCarryNoBearer() = runBlocking {
        // A stale token within the window is refused on signed calls but never sent on anonymous ones.
        HttpService.setLastTokenRefresh(System.currentTimeMillis())
        backend.expireTokens()
        val contents = resolve<ContentService>()
        assertEquals(3, contents.getHomeWidgetContents(3, username = null, language = "en").value().widget.id)
        assertEquals(401, (contents.getHomeWidgetContents(3, username = "ana", language = "en") as Failure).error.httpStatusCode)
    }
}
