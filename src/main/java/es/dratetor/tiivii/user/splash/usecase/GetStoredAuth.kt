/*
 * Returns whatever auth AuthService has stored, or null when it holds none; AuthService is taken
 * lazily from the Kodein container.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetStoredAuth(
) : UseCase<AuthModel.Model.Auth?> {

    private val authService by AndroidDi.diContainer.instance<AuthService>()

    override suspend fun invoke(): AuthModel.Model.Auth? =
        authService.getStoredAuth()
}
