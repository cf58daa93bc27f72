/*
 * Drives the splash and login screen as an MVIKotlin store: it loads the first screen, stores
 * login tokens to fetch the next screen, and logs the login page view. Intents go to
 * DefaultExecutor, which calls suspend use cases, dispatches Result values that DefaultReducer
 * folds into State, and publishes Labels for one-off events such as errors, session expiry,
 * timeouts and game actions. Each load dispatches a loading Result before its use case runs, then
 * a loaded or error Result once it returns. Failures are routed through an ErrorService taken from
 * the DI container.
 */
package es.dratetor.tiivii.user.splash.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.screen.ScreenModel
import es.dratetor.tiivii.user.splash.store.SplashStore.Action
import es.dratetor.tiivii.user.splash.store.SplashStore.Intent
import es.dratetor.tiivii.user.splash.store.SplashStore.Label
import es.dratetor.tiivii.user.splash.store.SplashStore.State
import es.dratetor.tiivii.user.splash.usecase.GetFirstScreen
import es.dratetor.tiivii.user.splash.usecase.StoreAuthDataAndGetNextScreen

import org.kodein.di.instance

internal class SplashStoreFactory(private val storeFactory: StoreFactory) {
    /**
     * Resolved through a Kodein property delegate from the app-wide container, so the lookup
     * happens on first access, which is the first failed load.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    /**
     * Each call builds a separate store. Its state starts at RESET with the six nullable fields
     * null, and the executor factory lambda creates a fresh DefaultExecutor for it. The anonymous
     * object forwards every Store member to the factory-made store, so it satisfies SplashStore
     * without extra code.
     */
    fun create(): SplashStore =
        object : SplashStore, Store<Intent, State, Label> by storeFactory.create(
            name = "SplashStore",
            initialState = State(LoadState.RESET, null, null, null, null, null, null),
            executorFactory = { DefaultExecutor() },
            reducer = DefaultReducer,
        ) {}


    /**
     * Messages from the executor to the reducer; they stay private to this factory and are never
     * shown to store consumers.
     */
    private sealed class Result {
        object Initializing : Result()
        object ErrorLoadingNextScreen : Result()
        data class Initialized(val nextScreen: ScreenModel.Model.Screen) :
            Result()

        object LoadingNextScreen : Result()
        data class LoadedNextScreen(val nextScreen: ScreenModel.Model.Screen) :
            Result()

    }

    private object DefaultReducer : Reducer<State, Result> {
        override fun State.reduce(result: Result): State =
            when (result) {
                is Result.Initializing -> {
                    copy(loadingNextScreen = LoadState.LOADING)
                }
                is Result.Initialized -> {
                    // Copies the app links, auth, styles and Keycloak parameters out of the first
                    // screen. If appLinks is null, both app URLs become null.
                    copy(
                        loadingNextScreen = LoadState.LOADED,
                        nextScreen = result.nextScreen,
                        iosAppUrl = result.nextScreen.appLinks?.ios,
                        androidAppUrl = result.nextScreen.appLinks?.android,
                        auth = result.nextScreen.auth,
                        styles = result.nextScreen.styles,
                        keycloakParams = result.nextScreen.keycloakParams
                    )
                }
                is Result.LoadingNextScreen -> {
                    copy(loadingNextScreen = LoadState.LOADING)

                }
                is Result.LoadedNextScreen -> {
                    // Replaces only nextScreen, so links, auth, styles and Keycloak parameters set
                    // by Initialized stay as they were.
                    copy(
                        loadingNextScreen = LoadState.LOADED,
                        nextScreen = result.nextScreen
                    )

                }
                is Result.ErrorLoadingNextScreen -> {
                    // Puts every field back to its initial-state value, so the screen sees the
                    // same state as before any load.
                    copy(
                        loadingNextScreen = LoadState.RESET,
                        nextScreen = null,
                        iosAppUrl = null,
                        androidAppUrl = null,
                        auth = null,
                        styles = null,
                        keycloakParams = null
                    )
                }
            }
    }

    private inner class DefaultExecutor : SuspendExecutor<Intent, Action, State, Result, Label>() {
        /**
         * Intents map one-to-one to helper calls; only GetFirstScreen and StoreLogin change state.
         */
        override suspend fun executeIntent(intent: Intent, getState: () -> State) {
            when (intent) {
                is Intent.GetFirstScreen -> {
                    init() }
                is Intent.HandleLoginFailure -> handleAuthError(intent.error)
                is Intent.StoreLogin -> storeAuthData(intent.accessToken, intent.refreshToken)
                is Intent.LogLoginView -> logLoginView()
            }

        }

        /**
         * Logs a page view keyed page to login. Only on the web platform does it also send the
         * login game action and publish its result as a label.
         */
        private suspend fun logLoginView(){
            LogEvent(
                AnalyticsModel.Action.PageView,
                keyValue = "page" to "login"
            ).invoke()

            //send game action
            if (PLATFORM_ID == PlatformModel.Model.Platform.WEB) {
                val result = SendGameAction("login").invoke()
                publish(Label.GameActionSent(result))
            }
        }
        
        /**
         * No bootstrap actions are handled, so this does nothing.
         */
        override suspend fun executeAction(action: Action, getState: () -> State) =
            Unit

        /**
         * Dispatches LOADING first, then LOADED with the screen on success, or RESET followed by
         * error labels on failure.
         */
        private suspend fun init() {
            dispatch(Result.Initializing)
            val result = GetFirstScreen().invoke()
            when (result) {
                is Success -> {
                    dispatch(Result.Initialized(result.value))
                }
                is Failure -> {
                    // State is reset before ErrorService runs, so any label it triggers arrives
                    // after the screen data is cleared.
                    dispatch(Result.ErrorLoadingNextScreen)
                    errorService.handleError(
                        error = result.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            when (result.error) {
                                is GetFirstScreen.Error.LegalCheckUnavailable,
                                is GetFirstScreen.Error.UnavailableLayoutConfig,
                                is GetFirstScreen.Error.UnavailableAppLink,
                                is GetFirstScreen.Error.UnknownLoginClient -> {
                                    // Only the four listed GetFirstScreen errors publish their
                                    // code here; any other error type reaching this handler
                                    // publishes nothing.
                                    publish(Label.UnexpectedError(result.error.code))
                                }
                            }
                        }
                    )
                }
            }
        }

        /**
         * Passes the raw error string on as a label without touching state.
         */
        private  fun handleAuthError(error: String) {
            publish(Label.UnexpectedError(error))
        }

        /**
         * Same loading and error flow as init, but with the token-storing use case; on success
         * only nextScreen is updated.
         */
        private suspend fun storeAuthData(accessToken: String, refreshToken: String) {
            dispatch(Result.LoadingNextScreen)
            val result = StoreAuthDataAndGetNextScreen(accessToken, refreshToken).invoke()
            when (result) {
                is Success -> {
                    // The login game action is sent here on every platform after a successful
                    // load, unlike logLoginView, which sends it only on web.
                    dispatch(Result.LoadedNextScreen(result.value))
                    //send game action
                    val r = SendGameAction("login").invoke()
                    publish(Label.GameActionSent(r))
                }
                is Failure -> {
                    // Clears everything, including fields set earlier by Initialized, before error
                    // handling runs.
                    dispatch(Result.ErrorLoadingNextScreen)
                    errorService.handleError(
                        error = result.error,
                        sessionExpiredAction = {
                            publish(Label.UserSessionExpired)
                        },
                        requestTimeoutAction = {
                            publish(Label.RequestTimedOut)
                        },
                        handler = {
                            when (result.error) {
                                is StoreAuthDataAndGetNextScreen.Error.LegalCheckUnavailable,
                                is StoreAuthDataAndGetNextScreen.Error.StoreAuthError,
                                is StoreAuthDataAndGetNextScreen.Error.UnavailableAppLink,
                                is StoreAuthDataAndGetNextScreen.Error.UnavailableLayoutConfig -> {
                                    // Publishes the code for the four listed
                                    // StoreAuthDataAndGetNextScreen errors; other error types
                                    // publish nothing from this handler.
                                    publish(Label.UnexpectedError(result.error.code))
                                }
                            }
                        }
                    )
                }

            }
        }


    }
}
