/*
 * Reports whether the user has signed the legal conditions version currently published in the
 * layout config. Profile and language start from the signup defaults and are replaced by the
 * stored-auth user's values when a login exists. These pick the layout config, which supplies the
 * current version. The signed version comes from the layout service or from the named user. Any
 * failed fetch aborts with a coded error.
 */
package es.dratetor.tiivii.user.splash.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.layout.model.LegalSign
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * When username is null, the signed version is read from the layout service. Otherwise it is read
 * from that user's record.
 */
class IsLastLegalVersionSigned(
    private val username: String? = null
) : OutcomeUseCase<Boolean, IsLastLegalVersionSigned.Error>() {

    /**
     * Each failure carries the network error that caused it, under numeric ids 1 and 2.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        ComponentId.SPLASH, UseCaseId.LAST_LEGAL_CONDITIONS_SIGNED, errorId, networkError
    ) {
        data class UserUnavailable(
            val error: NetworkError
        ) : Error(ErrorId(1, UserUnavailable::class.simpleName!!), error)

        data class UnavailableLegalConditions(
            val error: NetworkError
        ) : Error(ErrorId(2, UnavailableLegalConditions::class.simpleName!!), error)
    }

    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Boolean, Error>
        get() = {
            var userProfile = configModule.coreConfig.signup.defaultProfile
            var userLanguage = configModule.coreConfig.signup.defaultLanguage

            // A logged-in user's own profile and language override the signup defaults
            authService.getStoredAuth()?.let {
                // getOrAbort ends the whole work block with UserUnavailable if the fetch fails, so
                // no defaults are used after a failed lookup.
                val user = userService.getUser(it.username).mapError { e -> Error.UserUnavailable(e) }.getOrAbort()
                userProfile = user.profile
                userLanguage = user.preferredLanguage
            }

            val currentLegalConditionsVersion = layoutService.getLayoutConfig(
                userProfile,
                userLanguage
            ).mapError { e -> Error.UnavailableLegalConditions(e) }.getOrAbort().legal.version

            val signedLegal = if (username == null) {
                layoutService.getSignedLegal()
            } else {
                // This fetches the user again, separately from the stored-auth lookup above.
                val user = userService.getUser(username).mapError { e -> Error.UserUnavailable(e) }.getOrAbort()
                LegalSign(user.signedLegalVersion)
            }
            signedLegal?.let {
                // Current version 3 with signed 5 gives true, while current 4 with signed 3 gives
                // false. A null signedLegal gives false.
                success(currentLegalConditionsVersion <= signedLegal.version)
            } ?: success(false)
        }

}
