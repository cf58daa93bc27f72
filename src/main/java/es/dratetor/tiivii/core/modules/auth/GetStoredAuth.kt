/*
 * Exposes the stored auth as a plain callable, delegating to the service's synchronous read so
 * callers need no coroutine.
 */
package es.dratetor.tiivii.core.modules.auth

import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetStoredAuth {

    private val authService: AuthService by AndroidDi.diContainer.instance()

    operator fun invoke(): AuthModel.Model.Auth? {
        return authService.getStoredAuthSync()
    }
}
