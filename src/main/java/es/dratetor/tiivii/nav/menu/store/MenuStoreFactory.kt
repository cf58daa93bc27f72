/*
 * Builds the menu's MVIKotlin store. On creation a bootstrapper fires five load actions, and the
 * executor runs each one by calling a use case. A success becomes a Result that the reducer folds
 * into a copy of State, so each group of fields fills in on its own. A failure goes to
 * ErrorService, which picks one of three callbacks that may publish a Label for the UI. Reload
 * runs the same five loaders in sequence, and SelectSection resolves an id against whatever
 * sections are currently loaded.
 */
package es.dratetor.tiivii.nav.menu.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.layout.model.section.Model
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.usecase.GetOrderedSections
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.nav.menu.model.MenuModel
import es.dratetor.tiivii.nav.menu.store.MenuStore.Action
import es.dratetor.tiivii.nav.menu.store.MenuStore.Intent
import es.dratetor.tiivii.nav.menu.store.MenuStore.Label
import es.dratetor.tiivii.nav.menu.store.MenuStore.State
import es.dratetor.tiivii.nav.menu.usecase.GetAppLink
import es.dratetor.tiivii.nav.menu.usecase.GetConfigValues
import es.dratetor.tiivii.nav.menu.usecase.GetDeclarations
import es.dratetor.tiivii.nav.menu.usecase.GetUiLanguage
import org.kodein.di.instance

class MenuStoreFactory internal constructor(
    private val storeFactory: StoreFactory
) {

    /**
     * Resolved from the Android DI container through a Kodein delegate; only the executor's
     * failure branches use it.
     */
    private val errorService: ErrorService by AndroidDi.getDiContainer().instance()
    /**
     * Read inside create() to seed the initial language and studioUrl, so the container must be
     * able to provide it before create() is called.
     */
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * The store starts in RESET with the configured default language and adminUrl as studioUrl.
     * The bootstrapper then issues the five load actions listed here.
     */
    fun create(): MenuStore =
        object : MenuStore, Store<Intent, State, Label> by storeFactory.create(
            name = "MenuStore",
            initialState = MenuStore.State(
                language = configModule.coreConfig.signup.defaultLanguage,
                sections = null,
                loadingSections = LoadState.RESET,
                selectedSection = null,
                studioUrl = configModule.envConfig.adminUrl,
                supportEmail = null,
                tutorialUrl = null,
                privacyStatementUrl = null,
                termsAndConditionsUrl = null,
                legalText = null,
                iosAppUrl = null,
                androidAppUrl = null,
                faqUrl = null
            ),
            bootstrapper = SimpleBootstrapper(
                Action.GetUserLanguage,
                Action.GetOrderedSections,
                Action.GetDeclarations,
                Action.GetConfigValues,
                Action.GetAppLink
            ),
            executorFactory = ::DefaultExecutor,
            reducer = DefaultReducer
        ) {}

    /**
     * The only inputs the reducer accepts; the executor produces them and never touches State
     * directly.
     */
    private sealed class Result {
        /**
         * Arrives only on a successful sections load and always moves loadingSections to LOADED.
         */
        data class OrderedSections(val sections: List<Model.Section>) : Result()
        /**
         * This replaces the default language seeded from the core signup config when the store is
         * created.
         */
        data class UserLanguage(val language: String) : Result()
        /**
         * Carries only an id; the reducer resolves it against the sections already in State.
         */
        data class SelectedSection(val sectionId: String) : Result()
        object LoadingSections : Result()
        object ErrorLoadingSections : Result()
        /**
         * Fills the privacy statement URL, the terms and conditions URL and the legal text in a
         * single copy.
         */
        data class LoadedDeclarations(val declarations: MenuModel.Model.Declarations) : Result()
        /**
         * The config may be null, in which case supportEmail, tutorialUrl and faqUrl are all set
         * to null rather than left as they were.
         */
        data class LoadedConfigValues(val config: MenuModel.Model.Config?) : Result()
        /**
         * One link is written to both androidAppUrl and iosAppUrl.
         */
        data class LoadedAppLink(val appLink: String) : Result()
    }

    /**
     * Each branch copies only the fields its Result owns, so results from the independent loaders
     * can arrive in any order without overwriting each other.
     */
    private object DefaultReducer : Reducer<State, Result> {
        /**
         * For SelectedSection, if sections is still null or no section has the id, selectedSection
         * becomes null. For example, selecting "b" when the sections are [a, c] clears the
         * selection.
         */
        override fun State.reduce(result: Result): State =
            when (result) {
                is Result.OrderedSections -> copy(
                    sections = result.sections,
                    loadingSections = LoadState.LOADED,
                )

                is Result.SelectedSection -> copy(
                    selectedSection = sections?.firstOrNull { it.id == result.sectionId }
                )

                is Result.UserLanguage -> copy(language = result.language)
                // Dispatched before the use case runs, so the state reads LOADING for the whole
                // request.
                Result.LoadingSections -> copy(loadingSections = LoadState.LOADING)
                is Result.ErrorLoadingSections -> copy(loadingSections = LoadState.RESET)
                is Result.LoadedDeclarations -> copy(
                    privacyStatementUrl = result.declarations.privacyStatementUrl,
                    termsAndConditionsUrl = result.declarations.termsAndConditionsUrl,
                    legalText = result.declarations.legalText
                )
                is Result.LoadedConfigValues -> copy(
                    supportEmail = result.config?.supportEmail,
                    tutorialUrl = result.config?.tutorialUrl,
                    faqUrl = result.config?.faqUrl
                )
                is Result.LoadedAppLink -> copy(androidAppUrl = result.appLink, iosAppUrl = result.appLink)
            }
    }

    /**
     * An inner class so its loaders can reach the factory's errorService.
     */
    private inner class DefaultExecutor :
        SuspendExecutor<Intent, Action, State, Result, Label>() {
        /**
         * Intents come from the UI after bootstrap; Reload reruns every loader, and SelectSection
         * only updates state.
         */
        override suspend fun executeIntent(intent: Intent, getState: () -> State) {
            when (intent) {
                Intent.Reload -> reload()
                is Intent.SelectSection -> selectSection(intent.sectionId)
            }
        }

        /**
         * Each bootstrapper action maps to exactly one loader, which runs when the bootstrapper
         * emits that action.
         */
        override suspend fun executeAction(action: Action, getState: () -> State) {
            when (action) {
                Action.GetOrderedSections -> getOrderedSections()
                Action.GetUserLanguage -> getUserLanguage()
                Action.GetDeclarations -> getDeclarations()
                Action.GetConfigValues -> getConfigValues()
                Action.GetAppLink -> getAppLink()
            }
        }


        private suspend fun getDeclarations() {
            val useCase = GetDeclarations()
            // Declarations are requested for ComponentId.MENU.
            val declarationsOutcome = useCase.invokeWith(ComponentId.MENU)
            when (declarationsOutcome) {
                is Success -> dispatch(Result.LoadedDeclarations(declarationsOutcome.value))
                is Failure -> {
                    // ErrorService chooses which callback runs; here the first publishes
                    // UserSessionExpired, the second RequestTimedOut, and the trailing lambda
                    // handles the rest.
                    errorService.handleError(
                        declarationsOutcome.error as CodedError,
                        { publishUserSessionExpired() },
                        { publishRequestTimedOut() },
                    ) {
                        // Error view
                        publishLayoutUnavailable(declarationsOutcome)
                    }
                }
            }
        }

        /**
         * This is the only loader that moves loadingSections away from RESET.
         */
        private suspend fun getOrderedSections() {
            dispatch(Result.LoadingSections)
            val useCase = GetOrderedSections()
            val sectionsOutcome = useCase.invokeWith(ComponentId.MENU)
            when (sectionsOutcome) {
                is Success -> dispatch(Result.OrderedSections(sections = sectionsOutcome.value))
                is Failure -> {
                    errorService.handleError(
                        sectionsOutcome.error as CodedError,
                        {
                            // Resets the load state before publishing, so any observer of the
                            // label already sees RESET.
                            dispatch(Result.ErrorLoadingSections)
                            publishUserSessionExpired()
                        },
                        {
                            // These callbacks are the only path back to RESET after a failure.
                            // Without them, loadState stays LOADING from the dispatch at the start
                            // of this function.
                            dispatch(Result.ErrorLoadingSections)
                            publishRequestTimedOut()
                        },
                    ) {
                        // Error view: a missing layout config or user is reported as unexpected
                        val error = sectionsOutcome.error as GetOrderedSections.Error
                        // Any other GetOrderedSections error dispatches nothing and publishes no
                        // label, so loadingSections stays LOADING and no label reaches the UI.
                        if (error is GetOrderedSections.Error.LayoutConfigUnavailable || error is GetOrderedSections.Error.UserUnavailable) {
                            dispatch(Result.ErrorLoadingSections)
                            publish(Label.UnexpectedError(error.code))
                        }
                    }
                }
            }
        }

        /**
         * The use case takes no component id. On failure the trailing branch is empty, so language
         * keeps the configured default or the last value loaded.
         */
        private suspend fun getUserLanguage() {
            val useCase = GetUiLanguage()
            val languageOutcome = useCase()
            when (languageOutcome) {
                is Success -> dispatch(Result.UserLanguage(languageOutcome.value))
                is Failure -> {
                    errorService.handleError(
                        languageOutcome.error as CodedError,
                        { publishUserSessionExpired() },
                        { publishRequestTimedOut() },
                    ) {
                        // Error view
                    }
                }
            }
        }

        /**
         * A successful outcome can still carry a null config, which clears the three config fields
         * in the reducer.
         */
        private suspend fun getConfigValues() {
            val useCase = GetConfigValues()
            val configValueOutcome = useCase()
            when (configValueOutcome) {
                is Success -> dispatch(Result.LoadedConfigValues(configValueOutcome.value))
                is Failure -> {
                    errorService.handleError(
                        configValueOutcome.error as CodedError,
                        { publishUserSessionExpired() },
                        { publishRequestTimedOut() },
                    ) {
                        // Error view
                        ignoreConfigValuesError()
                    }
                }
            }
        }

        /**
         * A successful outcome may carry a null link. Then nothing is dispatched, and both app
         * URLs keep their previous values, which are null at first.
         */
        private suspend fun getAppLink() {
            val useCase = GetAppLink()
            val appLinkOutcome = useCase.invokeWith(ComponentId.MENU)
            when (appLinkOutcome) {
                is Success -> appLinkOutcome.value?.let { dispatch(Result.LoadedAppLink(it)) }
                is Failure -> {
                    errorService.handleError(
                        appLinkOutcome.error as CodedError,
                        { publishUserSessionExpired() },
                        { publishRequestTimedOut() },
                    ) {
                        // Error view
                        publishLinkUnavailable(appLinkOutcome)
                    }
                }
            }
        }

        /**
         * These helpers turn an ErrorService callback into a one-shot Label, and they do not
         * change State.
         */
        private fun DefaultExecutor.publishUserSessionExpired() {
            publish(Label.UserSessionExpired)
        }

        private fun DefaultExecutor.publishRequestTimedOut() {
            publish(Label.RequestTimedOut)
        }

        // Remaining config value errors are not reported.
        private fun DefaultExecutor.ignoreConfigValuesError() {
        }

        /**
         * Expects a Failure whose error is a GetAppLink.Error. Only UnavailableLinkError is
         * reported, as UnexpectedError with its code; any other error is dropped.
         */
        private fun DefaultExecutor.publishLinkUnavailable(outcome: Outcome<*, *>) {

            val error = (outcome as Failure<*>).error as GetAppLink.Error

            if (error is GetAppLink.Error.UnavailableLinkError) {
                publish(Label.UnexpectedError(error.code))
            }
        }

        /**
         * Matches UnavailableLayoutConfig by equality. Every other GetDeclarations error leaves
         * State and labels untouched.
         */
        private fun DefaultExecutor.publishLayoutUnavailable(outcome: Outcome<*, *>) {

            val error = (outcome as Failure<*>).error as GetDeclarations.Error

            if (error == GetDeclarations.Error.UnavailableLayoutConfig) {
                publish(Label.UnexpectedError(error.code))
            }
        }

        /**
         * Runs synchronously with no use case call; it can only pick from sections that have
         * already loaded.
         */
        private fun selectSection(sectionId: String) {
            dispatch(Result.SelectedSection(sectionId = sectionId))
        }

        /**
         * Each loader is awaited before the next starts, and sections run last, so LOADING appears
         * only after the other four finish. Fields are not cleared first, and selectedSection
         * keeps its old object until a new SelectSection intent arrives.
         */
        private suspend fun reload() {
            getUserLanguage()
            getDeclarations()
            getConfigValues()
            getAppLink()
            getOrderedSections()
        }
    }
}
