package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.modules.auth.model.AuthModel

/**
 * Interface for authentication data storage and retrieval.
 * Defines methods for persisting and managing authentication
 * information in local storage.
 */
internal interface AuthStorage {

  /**
   * Retrieves the stored authentication data asynchronously.
   *
   * @return The stored [AuthModel.Model.Auth], or null if there is none.
   */
  suspend fun getAuth(): AuthModel.Model.Auth?

  /**
   * Retrieves the stored authentication data synchronously.
   *
   * @return The stored [AuthModel.Model.Auth], or null if there is none.
   */
  fun getAuthSync(): AuthModel.Model.Auth?

  /**
   * Stores authentication data in local storage.
   *
   * @param auth The authentication data to store.
   */
  suspend fun storeAuth(auth: AuthModel.Model.Auth)

  /**
   * Removes all stored authentication data from local storage.
   */
  suspend fun clearAuth()

  /**
   * The key is a single shared constant rather than one per implementation. If its value changes,
   * entries saved under the old value are no longer found by code that looks them up with this
   * key.
   */
  companion object {
    const val AUTH_DATA_KEY = "auth"
  }
}
