/*
 * Keeps the current Auth cached in memory and mirrors it to AuthStorage. AuthStorage and AuthApi
 * come from the Kodein container. A storage read replaces the cached value only when storage
 * returns non-null. Refreshing builds new params from the API response and stores them. A failed
 * refresh clears the auth. Logout and clearing act only while an Auth is cached in this instance.
 */
package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.modules.auth.model.AuthModel.Model.Auth
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.onError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.DIAware
import org.kodein.di.instance

internal class DefaultAuthService: AuthService {
    /**
     * Resolved on first access through the Kodein delegate; the cast needs diContainer to be
     * DIAware.
     */
    private val authStorage: AuthStorage by (AndroidDi.diContainer as DIAware).instance()
    private val authApi: AuthApi by (AndroidDi.diContainer as DIAware).instance()

    /**
     * Null means this instance holds no auth, which makes clearAuth and requestLogout do nothing.
     */
    private var auth: Auth? = null

    override suspend fun getStoredAuth(): Auth? {
        val value = authStorage.getAuth()
        // A null read keeps the earlier cached value, so the returned value can be non-null even
        // when storage holds no auth.
        if (value != null) {
            this.auth = value
        }
        return this.auth
    }

    override fun getStoredAuthSync(): Auth? {
        val value = authStorage.getAuthSync()
        if (value != null) {
            this.auth = value
        }
        return this.auth
    }

    override suspend fun storeAuth(auth: Auth) {
        authStorage.storeAuth(auth)
        this.auth = auth
    }

    override suspend fun refreshAuth(currentAuth: Auth): Outcome<Auth, NetworkError> {
        return authApi.refreshAuthData(currentAuth).map {
            // Client and endpoint settings come from currentAuth, not from the response.
            val newData = it.apiToModel(
                currentAuth.params.clientId,
                currentAuth.params.realm,
                currentAuth.params.baseUri,
                currentAuth.params.tokenUri,
                currentAuth.params.userInfoUri
            )
            // The username is kept; params are replaced by the refreshed token data.
            val newAuth = currentAuth.copy(params = newData)
            storeAuth(newAuth)
            newAuth
        }.onError {
            // Any refresh error drops both the stored and the cached auth.
            clearAuth()
        }
    }

    override suspend fun getUsernameFromToken(
        token: String,
        userInfoEndpoint: String
    ): Outcome<String, NetworkError> {
        return authApi.getUsernameFromToken(token, userInfoEndpoint)
    }

    override suspend fun clearAuth() {
        if (auth != null) {
            authStorage.clearAuth()
            auth = null
        }
    }

    override suspend fun requestLogout() {
        if (auth == null) return

        val refreshToken = auth!!.params.refreshToken
        val clientId = auth!!.params.clientId

        // Storage and cache are cleared once this call returns; its result is not checked.
        authApi.logout(refreshToken, clientId)
        authStorage.clearAuth()
        auth = null
    }

    override suspend fun login(
        username: String,
        password: String,
        clientId: String
    ): Outcome<LoginModel.Model.Login, NetworkError> {
        return authApi.login(username, password, clientId).map {
            it.toModel()
        }
    }
}
