/*
 * Provides the same four auth-storage methods as AuthStorage without implementing it: both getters
 * throw NotImplementedError, while store and clear do nothing.
 */
package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.modules.auth.model.AuthModel

internal class AuthStorage2 {
  suspend fun getAuth(): AuthModel.Model.Auth? {
    TODO("Not yet implemented")
  }

  fun getAuthSync(): AuthModel.Model.Auth? {
    TODO("Not yet implemented")
  }

  suspend fun storeAuth(auth: AuthModel.Model.Auth) { }
  suspend fun clearAuth() { }

}
