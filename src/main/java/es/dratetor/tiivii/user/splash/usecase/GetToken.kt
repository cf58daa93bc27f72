/*
 * Gives callers the stored auth parameters without a null check, because the fallback below always
 * yields a Data value.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetToken(
) : UseCase<AuthModel.Model.Auth.Data> {

    /**
     * Fetched lazily from the Kodein container on first invoke.
     */
    private val authService by AndroidDi.diContainer.instance<AuthService>()

    // Falls back to empty auth data when nothing is stored
    override suspend fun invoke() =
        authService.getStoredAuth()?.params ?: AuthModel.Model.Auth.Data(
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )
}
