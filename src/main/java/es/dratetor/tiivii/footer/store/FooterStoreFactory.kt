/*
 * Builds an MVIKotlin store that loads the footer's sponsor list on request. A FetchSponsors
 * intent reaches the executor, which dispatches a loading result, runs the GetSponsors use case,
 * then dispatches either the sponsors or an error result. The reducer turns each result into a new
 * State. Failures go through ErrorService, whose callbacks also publish labels so the UI can react
 * to session expiry, timeouts or unavailable sponsors.
 */
package es.dratetor.tiivii.footer.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.footer.model.Footer
import es.dratetor.tiivii.footer.usecase.GetSponsors

import org.kodein.di.instance

internal class FooterStoreFactory(
    private val storeFactory: StoreFactory
) {

    /**
     * Resolved through the DI container's delegate; it is read only in the failure branch.
     */
    private val errorService: ErrorService by AndroidDi.getDiContainer().instance()

    /**
     * With no bootstrapper, nothing loads until a FetchSponsors intent is sent, so the store
     * starts with an empty list in the RESET state.
     */
    fun create(): FooterStore =
        object : FooterStore, Store<FooterStore.Intent, FooterStore.State, FooterStore.Label> by storeFactory.create(
            name = "FooterStore",
            initialState = FooterStore.State(emptyList(), LoadingModel.Model.LoadState.RESET),
            bootstrapper = null,
            executorFactory = ::DefaultExecutor,
            reducer = DefaultReducer
        ) {}

    private sealed class Result {
        data class SponsorsLoaded(val sponsors: List<Footer.Model.Sponsor>) : Result()
        object ErrorLoadingSponsors : Result()
        object LoadingSponsors : Result()
    }

    private object DefaultReducer : Reducer<FooterStore.State, Result> {
        override fun FooterStore.State.reduce(result: Result): FooterStore.State =
            when (result) {
                is Result.SponsorsLoaded -> copy(sponsors = result.sponsors, loadState = LoadingModel.Model.LoadState.LOADED)
                // On error the load state returns to RESET, the same as the initial state, while
                // sponsors from an earlier success stay in State.
                Result.ErrorLoadingSponsors -> copy(loadState = LoadingModel.Model.LoadState.RESET)
                Result.LoadingSponsors -> copy(loadState = LoadingModel.Model.LoadState.LOADING)
            }
    }

    /**
     * Declared inner so it can reach the outer errorService.
     */
    private inner class DefaultExecutor :
        SuspendExecutor<FooterStore.Intent, Nothing, FooterStore.State, Result, FooterStore.Label>() {
        override suspend fun executeIntent(intent: FooterStore.Intent, getState: () -> FooterStore.State) {
            when (intent) {
                FooterStore.Intent.FetchSponsors -> getSponsorsLogos()
            }
        }

        private suspend fun getSponsorsLogos() {
            // Dispatched before the suspend call so State shows LOADING while the use case runs.
            dispatch(Result.LoadingSponsors)
            val outcome = GetSponsors()()
            when (outcome) {
                is Success -> {
                    dispatch(Result.SponsorsLoaded(outcome.value))
                }
                is Failure -> {
                    errorService.handleError(
                        error = outcome.error,
                        sessionExpiredAction = {
                            dispatch(Result.ErrorLoadingSponsors)
                            publish(FooterStore.Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            dispatch(Result.ErrorLoadingSponsors)
                            publish(FooterStore.Label.RequestTimedOut)
                        },
                        handler = {
                            dispatch(Result.ErrorLoadingSponsors)
                            when (outcome.error) {
                                is GetSponsors.Error.SponsorsUnavailable -> {
                                    // Only SponsorsUnavailable publishes a label, carrying its
                                    // code; other errors reaching this handler just reset the load
                                    // state.
                                    publish(FooterStore.Label.UnexpectedError(outcome.error.code))
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
