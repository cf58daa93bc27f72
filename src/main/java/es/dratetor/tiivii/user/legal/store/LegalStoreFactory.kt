package es.dratetor.tiivii.user.legal.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel.Model
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.legal.store.LegalStore.Action
import es.dratetor.tiivii.user.legal.store.LegalStore.Intent
import es.dratetor.tiivii.user.legal.store.LegalStore.Label
import es.dratetor.tiivii.user.legal.store.LegalStore.Label.AcceptedLegalConditions
import es.dratetor.tiivii.user.legal.store.LegalStore.Label.IllegalOperationError
import es.dratetor.tiivii.user.legal.store.LegalStore.Label.RequestTimedOut
import es.dratetor.tiivii.user.legal.store.LegalStore.Label.UnexpectedError
import es.dratetor.tiivii.user.legal.store.LegalStore.Label.UserSessionExpired
import es.dratetor.tiivii.user.legal.usecase.AcceptLatestLegalConditions
import es.dratetor.tiivii.user.legal.usecase.GetLatestLegalConditions
import es.dratetor.tiivii.user.legal.usecase.LegalConditions

import org.kodein.di.instance

/**
 * Builds LegalStore instances on top of the given MVIKotlin StoreFactory. Each create() call
 * returns a new store with its own state, executor and bootstrap.
 */
class LegalStoreFactory(private val storeFactory: StoreFactory) {
    /**
     * Resolved lazily from the Kodein container on first access through the delegate, so the
     * container must hold an ErrorService binding before any failure handling runs.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    /**
     * The anonymous object delegates every Store member to the created store and only adds the
     * LegalStore type. The bootstrapper emits GetLegalText once when the store initialises, so
     * loading starts without any intent. State begins with no text, no language and RESET.
     */
    fun create(): LegalStore =
        object : LegalStore, Store<LegalStore.Intent, LegalStore.State, LegalStore.Label> by storeFactory.create(
            name = "LegalStore",
            initialState = LegalStore.State(legalText = null, legalTextLanguage = null, loadingLegalText = Model.LoadState.RESET),
            bootstrapper = SimpleBootstrapper(Action.GetLegalText),
            executorFactory = ::DefaultExecutor,
            reducer = DefaultReducer,
        ) {}

    /**
     * Internal messages from the executor to the reducer, private to this factory and never seen
     * by store consumers.
     */
    private sealed class Result {
        object LoadingLegalText : Result()
        object ErrorLoadingLegalText : Result()
        /**
         * Carries the whole loaded conditions so the reducer can copy text and language together
         * in one state update.
         */
        data class LegalText(val legalConditions: LegalConditions) : Result()
    }

    /**
     * Only a successful load sets text and language; the other results change only loadingLegalText.
     */
    private object DefaultReducer : Reducer<LegalStore.State, Result> {
        /**
         * Example: from RESET, a bootstrap load dispatches LoadingLegalText (LOADING) and then
         * LegalText (text and language set, LOADED). A later failed reload gives LOADING and then
         * RESET, with the old text still set.
         */
        override fun LegalStore.State.reduce(result: Result): LegalStore.State =
            when (result) {
                is Result.LegalText -> copy(
                    legalText = result.legalConditions.text,
                    legalTextLanguage = result.legalConditions.language,
                    loadingLegalText = Model.LoadState.LOADED
                )
                // A failed load goes back to RESET rather than to a separate error state. Text and
                // language from any earlier successful load are kept, so the UI must rely on
                // loadingLegalText and the published label.
                Result.ErrorLoadingLegalText -> copy(loadingLegalText = Model.LoadState.RESET)
                // Only sets LOADING, so legalText keeps its previous value while a reload is in
                // progress.
                Result.LoadingLegalText -> copy(loadingLegalText = Model.LoadState.LOADING)
            }
    }

    /**
     * An inner class so it can reach errorService of the enclosing factory. The ::DefaultExecutor
     * reference gives each store a fresh instance.
     */
    private inner class DefaultExecutor : SuspendExecutor<LegalStore.Intent, Action, LegalStore.State, Result, Label>() {

        override suspend fun executeIntent(intent: LegalStore.Intent, getState: () -> LegalStore.State) {
            // Reload and accept are the only intents that call use cases.
            when (intent) {
                is Intent.ReloadLegalConditions -> getLatestLegalConditions(intent.language)
                is Intent.AcceptConditions -> acceptLegalConditions(isDataRecollectionAllowed = intent.isDataRecollectionAllowed)
                is Intent.RejectConditions -> rejectLegalConditions()
            }
        }

        /**
         * GetLegalText is the only action checked here, and the bootstrapper is what supplies it.
         */
        override suspend fun executeAction(action: Action, getState: () -> LegalStore.State) {
            if (action == Action.GetLegalText) {
                getLatestLegalConditionsImplicit()
            }
        }

        /**
         * Bootstrap variant with the same flow as getLatestLegalConditions, except that
         * LegalModuleDisabled publishes no label. A disabled module therefore just leaves the
         * state at RESET on start.
         */
        private suspend fun getLatestLegalConditionsImplicit(language: String? = null) {
            // Dispatched before the use case runs, so loadingLegalText is LOADING for the whole request.
            // Every branch after it then dispatches either LegalText or ErrorLoadingLegalText.
            dispatch(Result.LoadingLegalText)
            // The use case is built with the language and then invoked. The result is either
            // Success with LegalConditions or Failure with a GetLatestLegalConditions.Error.
            // ErrorService decides which of the three callbacks runs.
            when (val result = GetLatestLegalConditions(language = language)()) {
                is Success -> dispatch(Result.LegalText(legalConditions = result.value))
                is Failure -> errorService.handleError(
                    error = result.error,
                    sessionExpiredAction = {
                        dispatch(Result.ErrorLoadingLegalText)
                        publish(UserSessionExpired)
                    },
                    requestTimeoutAction = {
                        dispatch(Result.ErrorLoadingLegalText)
                        publish(RequestTimedOut)
                    },
                    handler = {
                        dispatch(Result.ErrorLoadingLegalText)
                        when (val err: GetLatestLegalConditions.Error = result.error) {
                            is GetLatestLegalConditions.Error.UnavailableLegalConditions -> {
                                // The use case's error code is forwarded in the label so the UI
                                // can report it.
                                publish(UnexpectedError(err.code))
                            }
                            GetLatestLegalConditions.Error.LegalModuleDisabled -> { // Compilation issue, we do not show error
                            }
                        }
                    },
                )
            }
        }

        /**
         * Reload triggered by an intent with the caller's language. Unlike the bootstrap variant,
         * a disabled module is reported as IllegalOperationError.
         */
        private suspend fun getLatestLegalConditions(language: String? = null) {
            dispatch(Result.LoadingLegalText)
            when (val result = GetLatestLegalConditions(language = language)()) {
                is Success -> dispatch(Result.LegalText(legalConditions = result.value))
                is Failure -> errorService.handleError(
                    error = result.error,
                    sessionExpiredAction = {
                        dispatch(Result.ErrorLoadingLegalText)
                        publish(UserSessionExpired)
                    },
                    requestTimeoutAction = {
                        dispatch(Result.ErrorLoadingLegalText)
                        publish(RequestTimedOut)
                    },
                    handler = {
                        dispatch(Result.ErrorLoadingLegalText)
                        when (val err: GetLatestLegalConditions.Error = result.error) {
                            is GetLatestLegalConditions.Error.UnavailableLegalConditions -> {
                                publish(UnexpectedError(err.code))
                            }
                            GetLatestLegalConditions.Error.LegalModuleDisabled -> {
                                // Every failing branch dispatches ErrorLoadingLegalText before
                                // publishing, so the state is already RESET when any label
                                // arrives.
                                publish(IllegalOperationError("Legal module is disabled for current compilation. No legal related operations can be done"))
                            }
                        }
                    },
                )
            }
        }

        /**
         * Accepting changes no state. No Result is dispatched on success or failure, so
         * loadingLegalText and the text stay as they were, and the outcome reaches the UI only
         * through labels.
         */
        private suspend fun acceptLegalConditions(isDataRecollectionAllowed: Boolean) {
            // The intent's isDataRecollectionAllowed flag is passed on as isDataCollectionAllowed.
            when (val result = AcceptLatestLegalConditions(isDataCollectionAllowed = isDataRecollectionAllowed)()) {
                is Success -> {
                    // Published only on success, so the UI must listen for this label to continue
                    // past the conditions.
                    publish(AcceptedLegalConditions)
                }
                is Failure -> errorService.handleError(
                    error = result.error,
                    sessionExpiredAction = {
                        publish(UserSessionExpired)
                    },
                    requestTimeoutAction = {
                        publish(RequestTimedOut)
                    },
                    handler = {
                        when (val err: AcceptLatestLegalConditions.Error = result.error) {
                            is AcceptLatestLegalConditions.Error.UnavailableLegalConditions,
                            is AcceptLatestLegalConditions.Error.UnavailableLegalConditionSign -> publish(UnexpectedError(err.code))
                            // Both unavailable errors share one branch and report their code.
                            // Unlike the bootstrap load, a disabled module is reported here as
                            // IllegalOperationError.
                            AcceptLatestLegalConditions.Error.LegalModuleDisabled -> publish(IllegalOperationError("Legal module is disabled for current compilation. No legal related operations can be done"))
                        }
                    },
                )
            }
        }

        /**
         * Not a suspend function since nothing is awaited. Rejecting neither changes state nor
         * publishes a label.
         */
        private fun rejectLegalConditions() {
            // Nothing to do when rejecting legal conditions
        }
    }
}
