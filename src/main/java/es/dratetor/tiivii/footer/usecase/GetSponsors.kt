/*
 * Finds the sponsor list for the footer for whoever is currently viewing. It picks a profile and
 * language, taken from the stored login's user record when there is one and from the signup
 * defaults in the core config otherwise. It then asks the layout service for the layout config
 * with that pair and returns the layout's sponsors. Each service is resolved lazily from the
 * Android DI container.
 */
package es.dratetor.tiivii.footer.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.footer.model.Footer
import org.kodein.di.instance

class GetSponsors : OutcomeUseCase<List<Footer.Model.Sponsor>, GetSponsors.Error>() {

    private val layoutService by AndroidDi.diContainer.instance<LayoutService>()
    private val authService by AndroidDi.diContainer.instance<AuthService>()
    private val userService by AndroidDi.diContainer.instance<UserService>()
    private val configService by AndroidDi.diContainer.instance<ConfigModule>()

    /**
     * Every error here carries the footer component and GET_SPONSORS use-case ids along with its
     * own ErrorId.
     */
    sealed class Error(
        id: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.FOOTER, UseCaseId.GET_SPONSORS, id, networkError) {

        data class SponsorsUnavailable(
            val error: es.dratetor.tiivii.core.error.NetworkError
        ) : Error(ErrorId(1, SponsorsUnavailable::class.simpleName!!), error)
    }

    /**
     * A failed layout lookup is not aborted. It is returned as the outcome's error, and a
     * successful layout is mapped down to its sponsors.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<List<Footer.Model.Sponsor>, Error>
        get() = {
            // Signup defaults apply when no user is logged in
            var profile = configService.coreConfig.signup.defaultProfile
            var language = configService.coreConfig.signup.defaultLanguage

            val auth = authService.getStoredAuth()
            if (auth != null) {
                // A failed user lookup goes through getOrAbort as SponsorsUnavailable instead of
                // falling back to the signup defaults.
                val user = userService.getUser(auth.username)
                    .mapError { error -> Error.SponsorsUnavailable(error) }
                    .getOrAbort()
                // The user's profile and preferred language replace both defaults.
                profile = user.profile
                language = user.preferredLanguage
            }

            val layout = layoutService.getLayoutConfig(profile, language)
                .mapError { error -> Error.SponsorsUnavailable(error) }

            layout.map { it.sponsors }
        }
}
