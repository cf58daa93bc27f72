package es.dratetor.tiivii.di

import com.russhwolf.settings.Settings
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.splash.usecase.PLATFORM_CLIENT_ID
import kotlinx.coroutines.runBlocking
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RuntimeEnvironment

/**
 * Test support: starts the backend stand-in and points the app at it with the settings tiivii.server
 * and tiivii.pusher,
 * on a container built as at a cold start (the container is global: an earlier test may have built
 * one for another server), with no stored auth and the token-refresh window open.
 */
fun startBackendForApp(): Backend {
    val backend = pointAppAtBackend()
    RuntimeEnvironment.getApplication()
    resolve<Settings>().clear()
    HttpService.setLastTokenRefresh(0)
    return backend
}

/** Starts the backend stand-in and points a container not yet built at it, before the app starts. */
fun pointAppAtBackend(): Backend {
    val backend = Backend.start()
    System.setProperty("tiivii.server", backend.url)
    System.setProperty("tiivii.pusher", backend.pusher.address)
    diContainer = coldContainer()
    return backend
}

/**
 * Switches off the devices the test used (their screens' stores stop), stops [backend], takes the
 * setting away and leaves a container not yet built, for whichever test comes next.
 */
fun stopBackendForApp(backend: Backend) {
    Device.switchOffAll()
    backend.stop()
    System.clearProperty("tiivii.server")
    System.clearProperty("tiivii.pusher")
    diContainer = coldContainer()
}

/** The container as AndroidDi builds it, not built until first used. */
private fun coldContainer(): DI = DI.lazy {
    extend(coreContainer(), copy = Copy.NonCached)
    import(androidLocationModule())
}.di

inline fun <reified T : Any> resolve(): T = AndroidDi.diContainer.direct.instance()

/** Signs in as LogIn does: the login call with the platform client, the auth stored, then the user loaded. */
internal fun logIn(username: String, password: String): AuthModel.Model.Auth = runBlocking {
    val env = resolve<ConfigModule>().envConfig
    val authService = resolve<AuthService>()
    val login = authService.login(username, password, PLATFORM_CLIENT_ID).value()
    val auth = AuthModel.Model.Auth(
        username, AuthModel.Model.Auth.Data(
            login.accessToken, login.refreshToken, PLATFORM_CLIENT_ID, env.realm,
            env.keycloakBaseUri, env.keycloakTokenUri, env.keycloakUserInfoUri
        )
    )
    authService.storeAuth(auth)
    resolve<UserService>().getUser(username).value()
    auth
}

fun <T> Outcome<T, *>.value(): T = (this as? Success<T>)?.value ?: throw AssertionError("expected a success, got $this")
