package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.Outcome

/**
 * Interface for authentication service operations.
 * Defines methods for managing user authentication lifecycle
 * including login, logout, token refresh, and stored credentials.
 */
internal interface AuthService {

  /**
   * Authenticates a user with the provided credentials.
   *
   * @param username The user's login identifier.
   * @param password The user's password.
   * @param clientId The client identifier.
   * @return An [Outcome] containing the [LoginModel.Model.Login] with authentication data
   *         on success, or a [NetworkError] on failure.
   */
  suspend fun login(
    username: String,
    password: String,
    clientId: String
  ): Outcome<LoginModel.Model.Login, NetworkError>

  /**
   * Initiates the logout process.
   */
  suspend fun requestLogout()

  /**
   * Clears all stored authentication data.
   */
  suspend fun clearAuth()

  /**
   * Persists authentication data.
   *
   * @param auth The authentication data to store.
   */
  suspend fun storeAuth(auth: AuthModel.Model.Auth)

  /**
   * Retrieves stored authentication data asynchronously.
   *
   * @return The stored [AuthModel.Model.Auth], or null if there is none.
   */
  suspend fun getStoredAuth(): AuthModel.Model.Auth?

  /**
   * Retrieves stored authentication data synchronously.
   *
   * @return The stored [AuthModel.Model.Auth], or null if there is none.
   */
  fun getStoredAuthSync(): AuthModel.Model.Auth?

  /**
   * Refreshes authentication tokens.
   *
   * @param currentAuth The current authentication data.
   * @return An [Outcome] containing the refreshed [AuthModel.Model.Auth] on success,
   *         or a [NetworkError] on failure.
   */
  suspend fun refreshAuth(
    currentAuth: AuthModel.Model.Auth
  ): Outcome<AuthModel.Model.Auth, NetworkError>

  /**
   * Retrieves the username associated with an access token.
   *
   * @param token The access token.
   * @param userInfoEndpoint The endpoint URL for fetching user information.
   * @return An [Outcome] containing the username on success, or a [NetworkError] on failure.
   */
  suspend fun getUsernameFromToken(
    token: String,
    userInfoEndpoint: String
  ): Outcome<String, NetworkError>
}
