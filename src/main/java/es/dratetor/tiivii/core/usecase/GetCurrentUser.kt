/*
 * Loads the signed-in user for the current session and returns it with optional gamification stats
 * as one UserLoad. The work lambda runs inside a TryOutcomeContext. Each service failure is mapped
 * to UserUnavailable, and getOrAbort ends the run early with that error. Steps run in a fixed
 * order: stored auth, then the user, then interests only when the user has none, then stats only
 * when gamification is enabled. Missing stored auth fails with AuthDataUnavailable before the user
 * is requested.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.InterestService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.user.model.Model
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.userstats.UserStatsService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class GetCurrentUser : OutcomeUseCase<Model.UserLoad, GetCurrentUser.Error>() {
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val interestService: InterestService by AndroidDi.diContainer.instance()
    private val userStatsService: UserStatsService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * The label work@ lets return@work leave the lambda with a failure.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.UserLoad, Error>
        get() = work@{
            val auth = authService.getStoredAuth()
                ?: return@work failure(Error.AuthDataUnavailable(this@GetCurrentUser.component))

            // Declared var because it may be replaced by a copy carrying the available interests.
            var user = (
                userService.getUser(auth.username)
                    .mapError { Error.UserUnavailable(this@GetCurrentUser.component, it) }
            ).getOrAbort()

            // A user without interests gets all the available ones
            if (user.interests.isEmpty()) {
                // A failure here aborts the whole load, so the user is never returned with an
                // empty interest set.
                val interests = (
                    interestService.getAvailableInterests()
                        .mapError { Error.UserUnavailable(this@GetCurrentUser.component, it) }
                ).getOrAbort()
                user = user.copy(interests = interests.toMutableSet())
            }

            // Stays null when gamification is disabled, and the stats service is then never
            // called.
            val stats: UserStatsModel.Model.UserStats? = if (configModule.coreConfig.gamification.enabled) {
                (
                    userStatsService.getUserStats(auth.username, true)
                        .mapError { Error.UserUnavailable(this@GetCurrentUser.component, it) }
                ).getOrAbort()
            } else null

            success(Model.UserLoad(user, stats))
        }

    /**
     * Every subclass reports under UseCaseId.GET_CURRENT_USER with a fixed ErrorId code: 1 for
     * missing auth, 2 for failed service calls.
     */
    sealed class Error(
        component: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(component, UseCaseId.GET_CURRENT_USER, errorId, networkError) {
        data class AuthDataUnavailable(val useCaseComponent: ComponentId) :
            Error(useCaseComponent, ErrorId(1, AuthDataUnavailable::class.simpleName!!))

        /**
         * Code 2 covers user, interest and stats failures alike, so only the wrapped NetworkError
         * tells them apart.
         */
        data class UserUnavailable(
            val useCaseComponent: ComponentId,
            val error: NetworkError
        ) :
            Error(useCaseComponent, ErrorId(2, UserUnavailable::class.simpleName!!), error)
    }

}
