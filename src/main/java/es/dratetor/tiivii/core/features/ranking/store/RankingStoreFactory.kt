/*
 * Builds an MVIKotlin store for the ranking screen that loads the user's statistics once on start
 * and again on each reload intent. The bootstrapper emits LoadUserStats, and the executor turns
 * that action, or the ReloadUserStats intent, into a call to the LoadUserStats use case. It then
 * dispatches Result values that DefaultReducer folds into State. The loadingStats field acts as a
 * shared guard: a load is dropped while it reads LOADING, success sets it to LOADED, and the
 * handler's error branches set it back to RESET. Failures go to ErrorService, which either runs
 * the session-expired or timeout callbacks that publish labels, or runs the handler that updates
 * state.
 */
package es.dratetor.tiivii.core.features.ranking.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.ranking.store.RankingStore.Action
import es.dratetor.tiivii.core.features.ranking.store.RankingStore.Label
import es.dratetor.tiivii.core.features.ranking.store.RankingStore.State
import es.dratetor.tiivii.core.features.ranking.usecase.LoadUserStats
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Factory to create the [RankingStore].
 */
class RankingStoreFactory(
    private val storeFactory: StoreFactory,
) {
    /**
     * Resolved through Kodein's delegate on first access, not at construction, so the DI container
     * only needs to hold an ErrorService once a load fails.
     */
    private val errorService: ErrorService by AndroidDi.getDiContainer().instance()

    /**
     * Instantiate a [RankingStore].
     *
     * @return The created [RankingStore], ready to use.
     */
    fun create(): RankingStore =
        object :
            RankingStore,
            Store<RankingStore.Intent, RankingStore.State, RankingStore.Label> by storeFactory.create(
                "RankingStore",
                initialState = RankingStore.State(
                    userAvatar = null,
                    boardId = null,
                    userRanking = null,
                    rankings = emptyList(),
                    achievements = emptyList(),
                    rewards = emptyList(),
                    closestAchievement = null,
                    loadingStats = LoadingModel.Model.LoadState.RESET
                ),
                bootstrapper = SimpleBootstrapper(Action.LoadUserStats),
                executorFactory = { DefaultExecutor() },
                reducer = DefaultReducer
            ) {}

    /**
     * Internal messages from the executor to the reducer; they change State but are never exposed
     * to store consumers, who only see State and Label.
     */
    internal sealed class Result {
        object LoadingStats : Result()
        object ErrorLoadingStats : Result()
        data class LoadedStats(val stats: UserStatsModel.Model.RankingStats) : Result()
    }

    /**
     * Stateless, so one shared object serves every store this factory creates.
     */
    private object DefaultReducer : Reducer<State, Result> {
        override fun State.reduce(result: Result): State =
            when (result) {
                // Setting LOADING here is what makes later calls to loadUserStats return early
                // until a LoadedStats or ErrorLoadingStats result arrives.
                Result.LoadingStats ->
                    copy(loadingStats = LoadingModel.Model.LoadState.LOADING)

                // Only the load state changes, so data from an earlier success stays visible; for
                // example, after one successful load and a failed reload, rankings still holds the
                // first list while loadingStats reads RESET.
                Result.ErrorLoadingStats ->
                    copy(loadingStats = LoadingModel.Model.LoadState.RESET)

                is Result.LoadedStats ->
                    copy(
                        userAvatar = result.stats.userAvatar,
                        boardId = result.stats.rankings?.board,
                        userRanking = result.stats.userStats.ranking,
                        rankings = result.stats.rankings?.rankings ?: listOf(),
                        achievements = result.stats.userStats.achievements,
                        rewards = result.stats.userStats.rewards,
                        closestAchievement = result.stats.userStats.closestAchievement,
                        loadingStats = LoadingModel.Model.LoadState.LOADED
                    )
            }
    }

    /**
     * Inner so it can reach the factory's errorService; executorFactory builds a new instance for
     * each created store.
     */
    private inner class DefaultExecutor :
        SuspendExecutor<RankingStore.Intent, Action, RankingStore.State, Result, Label>() {
        override suspend fun executeIntent(
            intent: RankingStore.Intent,
            getState: () -> RankingStore.State
        ) {
            when (intent) {
                // Differs from the bootstrap path only by passing forceUpdate = true to the use
                // case.
                RankingStore.Intent.ReloadUserStats -> loadUserStats(
                    loadingStats = getState().loadingStats,
                    forceUpdate = true
                )
            }
        }

        /**
         * Runs the bootstrapper's single action when the store is initialised, with forceUpdate =
         * false.
         */
        override suspend fun executeAction(action: Action, getState: () -> RankingStore.State) {
            when (action) {
                Action.LoadUserStats -> loadUserStats(
                    loadingStats = getState().loadingStats,
                    forceUpdate = false
                )
            }
        }

        /**
         * Gets the user's statistics asynchronously through the [LoadUserStats] use case.
         *
         * If the user's statistics are already being loaded, won't do anything.
         *
         * On error, the failure is handed to the [ErrorService], which publishes the matching label.
         */
        private suspend fun loadUserStats(loadingStats: LoadingModel.Model.LoadState, forceUpdate: Boolean) {
            // Is already loading
            if (loadingStats == LoadingModel.Model.LoadState.LOADING) return

            // Loading the user's statistics
            dispatch(Result.LoadingStats)
            // A new use case instance is built for each load, carrying that call's forceUpdate
            // flag.
            LoadUserStats(forceUpdate).invoke().also { response ->
                when (response) {
                    is Success -> {
                        dispatch(Result.LoadedStats(response.value))
                    }
                    is Failure -> {
                        // ErrorService chooses which callback runs for the error; only the handler
                        // branches below dispatch a Result, so the two label callbacks leave
                        // loadingStats as it is.
                        errorService.handleError(
                            error = response.error,
                            sessionExpiredAction = { publish(Label.UserSessionExpired) },
                            requestTimeoutAction = { publish(Label.RequestTimedOut) },
                            handler = {
                                when (val failure = (response.error as LoadUserStats.Error)) {
                                    LoadUserStats.Error.NoUserSession,
                                    is LoadUserStats.Error.RankingsUnavailable,
                                    is LoadUserStats.Error.UserStatsUnavailable -> {
                                        // The reset goes out before the label, so a consumer
                                        // reacting to UnexpectedError already sees RESET and can
                                        // ask for a reload that passes the guard.
                                        dispatch(Result.ErrorLoadingStats)
                                        publish(Label.UnexpectedError(failure.code))
                                    }

                                    // The state goes back to RESET, so a later load request is not
                                    // stopped at the guard.
                                    LoadUserStats.Error.GamificationModuleDisabled -> {
                                        dispatch(Result.ErrorLoadingStats)
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}
