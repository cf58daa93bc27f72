/*
 * Covers the session life cycle against a local backend: logging in, the auth that GetStoredAuth
 * returns, renewal of an expired token, and logout. Nobody logs in at start, so each test begins
 * with no stored auth and logs in itself where it needs to. The renewal test expires the tokens on
 * the backend and then checks two things: that a protected call went through, and that the stored
 * access token changed.
 */
package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import es.dratetor.tiivii.user.profile.usecase.Logout
import es.dratetor.tiivii.user.splash.usecase.PLATFORM_CLIENT_ID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Sign-in, the stored session, its renewal and sign-out, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AuthJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun loginStoresAuthWhoseTokenNamesTheUser() = runBlocking {
        val auth = logIn("ana", "ana-pass-1")
        assertEquals("ana", GetStoredAuth()()?.username)
        val userInfo = resolve<ConfigModule>().envConfig.keycloakUserInfoUri
        // Reads the username back from the access token through the Keycloak user-info URI in the
        // environment config.
        assertEquals("ana", resolve<AuthService>().getUsernameFromToken(auth.params.accessToken, userInfo).value())
    }

    @Test
    fun wrongPasswordIsRefusedWith401() = runBlocking {
        val outcome = resolve<AuthService>().login("ana", "wrong", PLATFORM_CLIENT_ID)
        assertEquals(401, (outcome as Failure).error.httpStatusCode)
        // A refused login stores no auth.
        assertNull(GetStoredAuth()())
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() = runBlocking {
        val auth = logIn("ana", "ana-pass-1")
        // Expires the issued tokens on the server side, so the next call has to renew them.
        backend.expireTokens()
        AddContentToFavorites(13).invokeWith(ComponentId.DETAIL).value()
        // The id is stored quoted, hence the search for 13 inside quotes.
        assertTrue("\"13\"" in backend.store.user("ana")!!["favorites"].toString())
        // A renewed token differs from the first one, which shows a refresh happened rather than a
        // plain retry with the old token.
        assertNotEquals(auth.params.accessToken, GetStoredAuth()()!!.params.accessToken)
    }

    @Test
    fun logoutEndsTheSessionAndForgetsTheAuth() = runBlocking {
        val auth = logIn("ana", "ana-pass-1")
        Logout()()
        assertNull(GetStoredAuth()())
        // The server ended the session: its refresh token no longer renews it.
        assertTrue(resolve<AuthService>().refreshAuth(auth) is Failure)
    }
}
