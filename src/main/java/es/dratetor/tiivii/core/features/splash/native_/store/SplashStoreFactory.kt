/*
 * Builds an MVIKotlin store for the splash screen that holds no state and talks to the UI only
 * through labels. When the store is created, the bootstrapper dispatches the GetFirstScreen
 * action, and the executor runs the GetFirstScreen use case. A success publishes the next screen.
 * A failure goes to the injected error service together with callbacks that publish error labels.
 * The only intent records a login page view in analytics.
 */
package es.dratetor.tiivii.core.features.splash.native_.store

import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.splash.native_.usecase.GetFirstScreen
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class SplashStoreFactory(private val storeFactory: StoreFactory) {

    /**
     * Kodein resolves this lazily from the app DI container on first access.
     */
    private val errorService: ErrorService by AndroidDi.getDiContainer().instance()

    /**
     * Each call creates a new store that delegates to the given factory, so its bootstrapper
     * dispatches GetFirstScreen once for every store created.
     */
    fun create(): SplashStore =
        object : SplashStore,
            Store<SplashStore.Intent, SplashStore.NoState, SplashStore.Label> by storeFactory.create(
                name = "SplashStore",
                initialState = SplashStore.NoState,
                bootstrapper = SimpleBootstrapper(SplashStore.Action.GetFirstScreen),
                executorFactory = ::DefaultExecutor
            ) {}

    /**
     * The message type is Nothing, so the executor never changes state and only publishes labels.
     */
    private inner class DefaultExecutor : SuspendExecutor<SplashStore.Intent, SplashStore.Action, SplashStore.NoState, Nothing, SplashStore.Label>() {

        override suspend fun executeIntent(intent: SplashStore.Intent, getState: () -> SplashStore.NoState) {
            when (intent) {
                SplashStore.Intent.LogLoginView -> logLoginView()
            }
        }

        /**
         * Sends a PageView analytics event with the key-value pair page to login.
         */
        private suspend fun logLoginView() {
            LogEvent(
                action= AnalyticsModel.Action.PageView,
                keyValue="page" to "login"
            ).invoke()
        }

        override suspend fun executeAction(action: SplashStore.Action, getState: () -> SplashStore.NoState) {
            when (action) {
                is SplashStore.Action.GetFirstScreen -> getFirstScreen()
            }
        }

        /**
         * On failure, the error must be both a CodedError and a GetFirstScreen.Error, because both
         * casts below run on it.
         */
        private suspend fun getFirstScreen() {
            val result = GetFirstScreen().invoke()
            when (result) {
                is Success -> publish(SplashStore.Label.NextScreen(result.value))
                is Failure -> {
                    // In the third callback, GetFirstScreen errors outside the three listed cases
                    // publish no label.
                    errorService.handleError(
                        result.error as CodedError,
                        { publish(SplashStore.Label.UserSessionExpired) },
                        { publish(SplashStore.Label.RequestTimedOut) },
                        {
                            // Only these errors are reported to the UI as unexpected
                            when (result.error as GetFirstScreen.Error) {
                                is GetFirstScreen.Error.LegalCheckUnavailable,
                                is GetFirstScreen.Error.UnavailableLayoutConfig,
                                GetFirstScreen.Error.UnknownLoginClient -> {
                                    publish(SplashStore.Label.UnexpectedError((result.error as GetFirstScreen.Error).code))
                                }
                                else -> {}
                            }
                        }
                    )
                }
            }
        }
    }
}
