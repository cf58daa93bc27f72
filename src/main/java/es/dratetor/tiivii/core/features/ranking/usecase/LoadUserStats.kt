/*
 * Loads the signed-in user's ranking statistics as a single Outcome. It fails early if
 * gamification is disabled in the core config or no stored auth username exists. Otherwise it
 * fetches the user's stats, then the rankings of the board those stats reference, and combines
 * both with the cached user's avatar. Each service is resolved lazily from the Android DI
 * container, and each fetch's network error is wrapped into this use case's own Error before
 * getOrAbort.
 */
package es.dratetor.tiivii.core.features.ranking.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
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

/**
 * When forceUpdate is true, the stats request is told not to accept cached stats.
 */
class LoadUserStats(private val forceUpdate: Boolean) : OutcomeUseCase<UserStatsModel.Model.RankingStats, LoadUserStats.Error>() {

    private val userStatsService: UserStatsService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configService: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<UserStatsModel.Model.RankingStats, Error>
        get() = work@{
            // This check runs first, so a disabled module is reported even when there is also no
            // user session.
            if (!configService.coreConfig.gamification.enabled) {
                failure(Error.GamificationModuleDisabled)
            } else {
                // The early return means no user lookup or stats request is made without a stored
                // username.
                val username = authService.getStoredAuth()?.username ?: return@work failure(Error.NoUserSession)
                val avatar = userService.getCachedUser().avatar
                // The second argument allows cached stats unless an update is forced
                val userStats = userStatsService.getUserStats(username, !forceUpdate)
                        .mapError { Error.UserStatsUnavailable(it) }
                        .getOrAbort()

                // A null boardId skips the rankings request and yields null rankings in the result
                // rather than a failure.
                val rankings = userStats.boardId?.let {
                    userStatsService.getBoardRankings(it)
                            .mapError { Error.RankingsUnavailable(it) }
                            .getOrAbort()
                }

                success(
                    UserStatsModel.Model.RankingStats(
                        avatar,
                        rankings,
                        userStats
                    )
                )
            }
        }

    /**
     * The variants carry numeric codes 1 to 4 under the RANKING component and LOAD_USER_STATS use
     * case. Only the network-backed variants pass on their NetworkError.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        ComponentId.RANKING,
        UseCaseId.LOAD_USER_STATS,
        errorId,
        networkError
    ) {
        data class UserStatsUnavailable(val error: NetworkError) :
            Error(ErrorId(1, UserStatsUnavailable::class.simpleName!!), error)

        data class RankingsUnavailable(val error: NetworkError) :
            Error(ErrorId(2, RankingsUnavailable::class.simpleName!!), error)

        object NoUserSession : Error(ErrorId(3, NoUserSession::class.simpleName!!))
        object GamificationModuleDisabled : Error(ErrorId(4, GamificationModuleDisabled::class.simpleName!!))
    }
}
