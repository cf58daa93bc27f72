/*
 * Builds an ArStore by delegating to the injected StoreFactory. A coroutine executor turns each
 * GetPayload intent into internal results, and a reducer folds those results into state. The
 * executor dispatches Loading, runs the GetPayload use case, then dispatches RetrievedPayload or
 * Failed, so each request ends with loading cleared. Failures also go to ErrorService, whose
 * handler may publish a label. executeAction does nothing.
 */
package es.dratetor.tiivii.core.features.ar.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.ar.usecase.GetPayload
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

internal class ArStoreFactory(private val storeFactory: StoreFactory) {

    /**
     * Resolved lazily from the Kodein container on first access, so the container must be set up
     * before a failure is handled.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    fun create(): ArStore =
        object :
            ArStore,
            Store<ArStore.Intent, ArStore.State, ArStore.Label> by storeFactory.create<ArStore.Intent, ArStore.Action, Result, ArStore.State, ArStore.Label>(
                name = "VrStore",
                initialState = ArStore.State(null, null,false),
                executorFactory = { DefaultExecutor() },
                reducer = DefaultReducer
            ) {}

    /**
     * Internal messages passed from the executor to the reducer; callers only see State and Label.
     */
    private sealed class Result {
        data class Loading(val contentId: Int) : Result()
        data class RetrievedPayload(val contentId: Int, val payload: String) : Result()
        object Failed : Result()
    }

    /**
     * Declared inner so it can reach the enclosing factory's errorService.
     */
    private inner class DefaultExecutor : SuspendExecutor<ArStore.Intent, ArStore.Action, ArStore.State, Result, ArStore.Label>() {

        override suspend fun executeAction(action: ArStore.Action, getState: () -> ArStore.State) {
            /*no-op*/
        }

        override suspend fun executeIntent(intent: ArStore.Intent, getState: () -> ArStore.State) {
            when (intent) {
                is ArStore.Intent.GetPayload -> getPayload(intent.contentId)
            }
        }

        suspend fun getPayload(contentId: Int) {

            // Dispatched before the use case suspends, so observers see loading true and the new
            // contentId during the call.
            dispatch(Result.Loading(contentId))

            val vrCommand = GetPayload(
                contentId = contentId
            )

            // With contentId 7 and Success("x"), the state becomes (7, "x", false).
            when (val outcome = vrCommand()) {
                is Success -> {
                    dispatch(Result.RetrievedPayload(contentId, outcome.value))
                }
                is Failure -> {
                    // Dispatched before error handling, so loading is cleared even when the
                    // handler publishes nothing.
                    dispatch(Result.Failed)
                    errorService.handleError(
                        error = outcome.error,
                        handler = {
                            when(outcome.error) {
                                // On failure loading ends and the previous payload stays; only
                                // UserSessionUnavailable publishes a label here, carrying its code.
                                GetPayload.Error.UserSessionUnavailable -> {
                                    publish(ArStore.Label.UnexpectedError(outcome.error.code))
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * With state (3, "a", false), Loading(5) gives (5, "a", true), then Failed gives (5, "a",
     * false).
     */
    private object DefaultReducer : Reducer<ArStore.State, Result> {
        /**
         * Only RetrievedPayload sets payload; it and Failed clear loading.
         */
        override fun ArStore.State.reduce(result: Result): ArStore.State = when(result) {
            is Result.RetrievedPayload -> copy(
                contentId = result.contentId,
                payload = result.payload,
                loading = false
            )
            // The previous payload is kept while loading
            is Result.Loading -> copy(
                contentId = result.contentId,
                loading = true
            )
            is Result.Failed -> copy(loading = false)
        }
    }

}
