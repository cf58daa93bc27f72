/*
 * Builds the login screen's MVIKotlin store: create() wraps a store made by the injected
 * StoreFactory, seeded from the config module and started by three bootstrap actions. The inner
 * executor turns those actions and user intents into use-case calls. It sends Result messages to
 * the reducer and publishes Label events for one-off outcomes such as errors. The reducer is the
 * only place where state changes. Every failing use case goes through errorService.handleError,
 * which gets a timeout callback and a handler for the other errors.
 */
package es.dratetor.tiivii.core.features.user.login.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.DefaultStyles
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginConfig
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginStatus
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginStatus.LOGGED_IN
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginStatus.LOGGED_OUT
import es.dratetor.tiivii.core.features.user.login.LoginModel.Model.LoginStatus.LOGGING_IN
import es.dratetor.tiivii.core.features.user.login.store.LoginStore.Action
import es.dratetor.tiivii.core.features.user.login.store.LoginStore.Intent
import es.dratetor.tiivii.core.features.user.login.store.LoginStore.Label
import es.dratetor.tiivii.core.features.user.login.store.LoginStore.State
import es.dratetor.tiivii.core.features.user.login.usecase.EnterAsGuest
import es.dratetor.tiivii.core.features.user.login.usecase.GetDefaultStyles
import es.dratetor.tiivii.core.features.user.login.usecase.GetGuestModeStatus
import es.dratetor.tiivii.core.features.user.login.usecase.IsUsernameValid
import es.dratetor.tiivii.core.features.user.login.usecase.LogIn
import es.dratetor.tiivii.core.features.user.login.usecase.ResetPassword
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.signup.usecase.GetAvailableLanguages
import es.dratetor.tiivii.user.signup.usecase.GetDefaultLanguage

import org.kodein.di.instance

/**
 * Builds a new store on each create() call. The factory itself keeps only the injected
 * StoreFactory and the two dependencies resolved from the DI container.
 */
internal class LoginStoreFactory(
    private val storeFactory: StoreFactory
) {
    /**
     * Delegated through the Kodein container, so the executor's error paths depend on AndroidDi
     * having an ErrorService binding.
     */
    private val errorService: ErrorService by AndroidDi.getDiContainer().instance()
    /**
     * create() reads this to fill the initial language list and selection, so the container must
     * supply a ConfigModule before the first store is built.
     */
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * The anonymous object implements LoginStore by delegating every Store member to the created
     * store. The username check counter starts at 1. The language values taken from config are
     * only a starting point: the GetAvailableLanguages bootstrap action replaces them once its use
     * cases return.
     */
    fun create(): LoginStore = object :
        LoginStore,
        Store<Intent, State, Label> by storeFactory.create(
            name = "LoginStore",
            initialState = State(
                username = null,
                isUsernameValid = null,
                currentUsernameCheck = 1,
                password = null,
                status = LOGGED_OUT,
                isGuestModeAvailable = null,
                availableLanguages = configModule.coreConfig.signup.availableLanguages,
                selectedLanguage = configModule.coreConfig.signup.defaultLanguage,
                loginConfig = null,
                loginBackground = null,
                logo = null
            ),
            bootstrapper = SimpleBootstrapper(
                Action.GetGuestModeStatus,
                Action.GetBackground,
                Action.GetAvailableLanguages
            ),
            executorFactory = ::DefaultExecutor,
            reducer = DefaultReducer
        ) {}

    /**
     * Messages that only the executor produces and only DefaultReducer consumes. Because the class
     * is sealed and private, the reducer's when must cover every subclass, so adding a Result
     * means adding a reducer branch.
     */
    private sealed class Result {
        data class GuestModeRetrieved(val isGuestModeAvailable: Boolean) : Result()
        data class AvailableLanguages(val languages: Set<String>, val defaultLanguage: String) : Result()
        data class DefaultStylesRetrieved(val defaultStyles: DefaultStyles) : Result()
        data class UsernameChecked(val username: String, val exists: Boolean) : Result()
        data class StyleConfigRetrieved(val loginConfig: LoginConfig) : Result()
        data class LoginStatusChanged(val status: LoginStatus) : Result()
        data class UsernameUpdated(val username: String) : Result()
        data class PasswordUpdated(val password: String) : Result()
        data class LanguageChanged(val language: String) : Result()
    }

    /**
     * Declared inner so its error paths can reach the factory's errorService. dispatch hands a
     * Result to DefaultReducer, and publish emits a Label to store observers without changing
     * state.
     */
    private inner class DefaultExecutor : SuspendExecutor<Intent, Action, State, Result, Label>() {
        /**
         * Receives the three actions given to SimpleBootstrapper in create(). Each action maps to
         * one loader.
         */
        override suspend fun executeAction(action: Action, getState: () -> State) {
            when (action) {
                Action.GetGuestModeStatus -> isGuestModeAvailable()
                Action.GetBackground -> getBackground()
                Action.GetAvailableLanguages -> getAvailableLanguages()
            }
        }

        /**
         * getState is read when the intent is handled. LogIn therefore uses whatever username and
         * password earlier SetUsername and SetPassword intents have already put into state.
         */
        override suspend fun executeIntent(intent: Intent, getState: () -> State) {
            when (intent) {
                is Intent.ResetPassword -> resetPassword(intent.user)
                Intent.EnterAsGuest -> enterAsGuest()
                // Both credentials come from state, not from the intent, so a LogIn sent before
                // any SetUsername sees a null username and fails with MissingUsername.
                Intent.LogIn -> login(getState().username, getState().password)
                is Intent.SetUsername -> setUsername(intent.username, getState().currentUsernameCheck)
                is Intent.SetPassword -> setPassword(intent.password)
                is Intent.ChangeLanguage -> changeLanguage(intent.language, getState().availableLanguages)
            }
        }

        /**
         * Neither use case returns a Success or Failure here, so there is no error branch. The
         * reducer turns the returned Set into a list and overwrites the selected language with the
         * default one.
         */
        private suspend fun getAvailableLanguages() {
            val availableLanguages = GetAvailableLanguages()()
            val languageSelected = GetDefaultLanguage()()
            dispatch(Result.AvailableLanguages(availableLanguages, languageSelected))
        }

        /**
         * Status is set to LOGGING_IN before validation. The blank checks run in order, so a blank
         * username and a blank password together publish only MissingUsername, and neither case
         * calls the LogIn use case.
         */
        private suspend fun login(username: String?, password: String?) {
            dispatch(Result.LoginStatusChanged(status = LOGGING_IN))
            when {
                username.isNullOrBlank() -> {
                    dispatch(Result.LoginStatusChanged(status = LOGGED_OUT))
                    publish(Label.MissingUsername)
                }
                password.isNullOrBlank() -> {
                    dispatch(Result.LoginStatusChanged(status = LOGGED_OUT))
                    publish(Label.MissingPassword)
                }
                else -> when (val result = LogIn(username, password).invoke()) {
                    is Success -> {
                        // The config is dispatched before LOGGED_IN, so any state already showing
                        // the user as logged in also carries loginConfig.
                        dispatch(Result.StyleConfigRetrieved(loginConfig = result.value))
                        dispatch(Result.LoginStatusChanged(status = LOGGED_IN))
                        // Runs only after a successful login, and its result is forwarded in the
                        // label as is.
                        val gameActionResult = SendGameAction("login")()
                        publish(Label.GameActionSent(gameActionResult))
                    }
                    is Failure -> errorService.handleError(
                        error = result.error,
                        requestTimeoutAction = {
                            dispatch(Result.LoginStatusChanged(status = LOGGED_OUT))
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            dispatch(Result.LoginStatusChanged(status = LOGGED_OUT))
                            when (result.error) {
                                // Each handled error first resets status to LOGGED_OUT. Errors not
                                // listed here leave the user logged out without any label.
                                LogIn.Error.InvalidCredentials -> publish(Label.InvalidCredentials)
                                // These three errors share one label, UnexpectedError, which
                                // carries the error's own code.
                                LogIn.Error.LegalCheckUnavailable,
                                is LogIn.Error.LoginUnavailable,
                                LogIn.Error.UnavailableLoginClient -> publish(Label.UnexpectedError(result.error.code))
                                else -> { /* Nothing to do with unforeseen errors */ }
                            }
                        }
                    )
                }
            }
        }

        /**
         * Follows the same status sequence as login (LOGGING_IN, then LOGGED_IN or LOGGED_OUT) but
         * skips credential checks and sends no game action.
         */
        private suspend fun enterAsGuest() {
            dispatch(Result.LoginStatusChanged(status = LOGGING_IN))
            val result = EnterAsGuest()()
            when (result) {
                is Success -> {
                    dispatch(Result.StyleConfigRetrieved(loginConfig = result.value))
                    dispatch(Result.LoginStatusChanged(status = LOGGED_IN))
                }
                is Failure -> errorService.handleError(
                    error = result.error,
                    requestTimeoutAction = {
                        dispatch(Result.LoginStatusChanged(status = LOGGED_OUT))
                        publish(Label.RequestTimedOut)
                    },
                    handler = {
                        dispatch(Result.LoginStatusChanged(status = LOGGED_OUT))
                        when (result.error) {
                            // This is the only guest error that publishes a label, carrying its
                            // code.
                            EnterAsGuest.Error.UnavailableLoginClient -> publish(Label.UnexpectedError(result.error.code))
                            else -> { /* Other errors publish no label */ }
                        }
                    }
                )
            }
        }

        /**
         * Never changes state, including status. The outcome reaches observers only through
         * labels.
         */
        private suspend fun resetPassword(user: String) {
            val result = ResetPassword(user)()
            when (result) {
                is Success -> publish(Label.PasswordResetRequested)
                is Failure -> errorService.handleError(
                    error = result.error,
                    requestTimeoutAction = { publish(Label.RequestTimedOut) },
                    handler = {
                        // Only UnavailablePasswordReset publishes a label.
                        when (result.error) {
                            is ResetPassword.Error.UnavailablePasswordReset -> publish(Label.UnexpectedError(result.error.code))
                            else -> {}
                        }
                    }
                )
            }
        }

        /**
         * Validates against the list in state when the intent arrived. For example, with
         * availableLanguages ["es", "en"], "fr" publishes UnavailableLanguage("fr") and
         * selectedLanguage stays as it was.
         */
        private fun changeLanguage(language: String, availableLanguages: List<String>) {
            if (availableLanguages.contains(language))
                dispatch(Result.LanguageChanged(language))
            else
                publish(Label.UnavailableLanguage(language))
        }

        /**
         * A blank password is still stored before the label is published, so state always reflects
         * the last input. A later LogIn then rejects it again with MissingPassword.
         */
        private fun setPassword(password: String) {
            dispatch(Result.PasswordUpdated(password))
            if (password.isBlank())
                publish(Label.MissingPassword)
        }

        /**
         * The check counter is read from state when the intent arrives and is bumped only when a
         * UsernameChecked result is reduced. A timed-out check dispatches nothing, so the
         * username, its existence flag and the counter all stay as they were.
         */
        private suspend fun setUsername(username: String, currentCheck: Int) {
            // Lowercasing happens before both the check and storage, so "Ana" is checked and kept
            // as "ana".
            val sanitizedUsername = username.lowercase()
            // The counter read from state is passed to the use case along with the lowercase
            // username.
            when (val result = IsUsernameValid(sanitizedUsername, currentCheck)()) {
                is Success -> dispatch(Result.UsernameChecked(sanitizedUsername, true))
                is Failure -> errorService.handleError(
                    error = result.error,
                    requestTimeoutAction = { publish(Label.RequestTimedOut) },
                    handler = {
                        // Every listed error stores the lowercase username.
                        when (result.error) {
                            // UsernameUpdated clears isUsernameValid to null and leaves the
                            // counter unchanged.
                            IsUsernameValid.Error.BlankUsername -> {
                                dispatch(Result.UsernameUpdated(sanitizedUsername))
                                publish(Label.MissingUsername)
                            }
                            // Stores the username but publishes no label, and the counter stays
                            // where it was.
                            IsUsernameValid.Error.MaxUsernameChecksReached ->
                                dispatch(Result.UsernameUpdated(sanitizedUsername))
                            // Marks the username as checked and invalid rather than only updated.
                            IsUsernameValid.Error.NonExistentUser -> {
                                // Because this is UsernameChecked, the counter still advances:
                                // with currentUsernameCheck at 2, state ends with isUsernameValid
                                // false and currentUsernameCheck 3.
                                dispatch(Result.UsernameChecked(sanitizedUsername, false))
                                publish(Label.NonExistentUser)
                            }
                            is IsUsernameValid.Error.UsernameCheckUnavailable -> {
                                // The username is stored unchecked, and the error's code goes to
                                // observers.
                                dispatch(Result.UsernameUpdated(sanitizedUsername))
                                publish(Label.UnexpectedError(result.error.code))
                            }
                            else -> {}
                        }
                    }
                )
            }
        }

        /**
         * On success the reducer copies the background and logo into state. On failure both stay
         * at their initial null.
         */
        private suspend fun getBackground() {
            val result = GetDefaultStyles()()
            when (result) {
                is Success -> dispatch(Result.DefaultStylesRetrieved(defaultStyles = result.value))
                is Failure -> errorService.handleError(
                    error = result.error,
                    requestTimeoutAction = { publish(Label.RequestTimedOut) },
                    handler = {
                        when (result.error) {
                            GetDefaultStyles.Error.UnavailableBackground -> publish(Label.UnexpectedError(result.error.code))
                            else -> {}
                        }
                    }
                )
            }
        }

        /**
         * A failure leaves isGuestModeAvailable null, which stays distinct from a confirmed false.
         */
        private suspend fun isGuestModeAvailable() {
            val result = GetGuestModeStatus()()
            when (result) {
                is Success -> dispatch(Result.GuestModeRetrieved(isGuestModeAvailable = result.value))
                is Failure -> errorService.handleError(
                    error = result.error,
                    requestTimeoutAction = { publish(Label.RequestTimedOut) },
                    handler = {
                        // Only UnavailableGuestModeStatus publishes a label, carrying its code.
                        when (result.error) {
                            GetGuestModeStatus.Error.UnavailableGuestModeStatus -> publish(Label.UnexpectedError(result.error.code))
                            else -> {}
                        }
                    }
                )
            }
        }
    }

    /**
     * A pure mapping from the current State and one Result to the next State. Each branch copies
     * only the fields its Result carries.
     */
    private object DefaultReducer : Reducer<State, Result> {
        /**
         * The when has no else branch, so it stays exhaustive over the sealed Result. Only
         * UsernameChecked increments currentUsernameCheck, and only UsernameUpdated resets
         * isUsernameValid to null.
         */
        override fun State.reduce(result: Result): State =
            when (result) {
                is Result.LoginStatusChanged -> copy(status = result.status)
                is Result.GuestModeRetrieved -> copy(isGuestModeAvailable = result.isGuestModeAvailable)
                is Result.DefaultStylesRetrieved -> copy(
                    loginBackground = result.defaultStyles.background,
                    logo = result.defaultStyles.logo
                )
                is Result.UsernameChecked -> copy(
                    username = result.username,
                    isUsernameValid = result.exists,
                    currentUsernameCheck = currentUsernameCheck + 1
                )
                is Result.PasswordUpdated -> copy(password = result.password)
                // A new username invalidates the previous existence check
                is Result.UsernameUpdated -> copy(username = result.username, isUsernameValid = null)
                is Result.AvailableLanguages -> copy(
                    availableLanguages = result.languages.toList(),
                    selectedLanguage = result.defaultLanguage
                )
                is Result.LanguageChanged -> copy(selectedLanguage = result.language)
                is Result.StyleConfigRetrieved -> copy(loginConfig = result.loginConfig)
            }
    }
}
