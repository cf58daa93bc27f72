/*
 * Loads the current user's gamification stats, failing early when gamification is switched off in
 * the core config or when no stored auth is found. Otherwise it asks the stats service for the
 * stored user's stats by username. It wraps any service error as UserUnavailable before
 * getOrAbort, so failures come back typed as this use case's Error. The checks run in order:
 * config, then auth, then the network call.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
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

class ReloadUserStats : OutcomeUseCase<UserStatsModel.Model.UserStats, ReloadUserStats.Error>() {
    /**
     * Kodein resolves these delegates lazily, so the container must be set up before work first
     * reads them.
     */
    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    private val userStatsService: UserStatsService by AndroidDi.getDiContainer().instance()
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * Every subclass shares UseCaseId.RELOAD_USER_STATS and gets its own code, 1 to 3, named after
     * its class; only UserUnavailable keeps the underlying NetworkError.
     */
    sealed class Error(component: ComponentId, errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(component, UseCaseId.RELOAD_USER_STATS, errorId, networkError) {

        data class AuthDataUnavailable(val useCaseComponent: ComponentId) :
            Error(useCaseComponent, ErrorId(1, AuthDataUnavailable::class.simpleName!!))

        data class UserUnavailable(val useCaseComponent: ComponentId, val error: NetworkError) :
            Error(useCaseComponent, ErrorId(2, UserUnavailable::class.simpleName!!), error)

        data class GamificationModuleDisabled(val useCaseComponent: ComponentId) :
            Error(useCaseComponent, ErrorId(3, GamificationModuleDisabled::class.simpleName!!))
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<UserStatsModel.Model.UserStats, Error>
        get() = work@ {
            // This check comes first, so a disabled module is reported even when no auth is
            // stored, and no network call is made.
            if (!configModule.coreConfig.gamification.enabled) {
                return@work failure<Error>(Error.GamificationModuleDisabled(component))
            }

            val auth = authService.getStoredAuth()
            if (auth == null) {
                return@work failure(Error.AuthDataUnavailable(component))
            }

            success (
                userStatsService.getUserStats(auth.username, false)
                    .mapError { error ->
                        Error.UserUnavailable(component, error)
                    }
                    .getOrAbort()
            )
        }
}
