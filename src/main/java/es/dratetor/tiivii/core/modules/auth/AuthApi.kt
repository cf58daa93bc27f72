package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.Outcome

/**
 * Interface for authentication API operations.
 * Provides methods for user login, logout, and token management
 * through network API calls.
 */
internal interface AuthApi {

  /**
   * Authenticates a user with the provided credentials.
   *
   * @param username The user's login identifier.
   * @param password The user's password.
   * @param clientId The client identifier for the authentication request.
   * @return An [Outcome] containing the [LoginModel.ApiResponse.Login]
   *         on success, or a [NetworkError] on failure.
   */
  suspend fun login(
    username: String,
    password: String,
    clientId: String
  ): Outcome<LoginModel.ApiResponse.Login, NetworkError>

  /**
   * Logs out the session tied to the given refresh token.
   *
   * @param refreshToken The refresh token of the session.
   * @param clientId The client identifier for the logout request.
   * @return An [Outcome] indicating success or a [NetworkError] on failure.
   */
  suspend fun logout(
    refreshToken: String,
    clientId: String
  ): Outcome<Unit, NetworkError>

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

  /**
   * Refreshes authentication tokens.
   *
   * @param currentAuth The current authentication data.
   * @return An [Outcome] containing the refreshed [AuthModel.ApiResponse.Auth] on success,
   *         or a [NetworkError] on failure.
   */
  suspend fun refreshAuthData(
    currentAuth: AuthModel.Model.Auth
  ): Outcome<AuthModel.ApiResponse.Auth, NetworkError>
}
