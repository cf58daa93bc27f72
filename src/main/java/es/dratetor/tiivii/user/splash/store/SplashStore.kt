/*
 * Declares the MVIKotlin store contract for the splash screen: the intents it accepts, the state
 * it exposes and the labels it publishes as one-off signals. Every State field except
 * loadingNextScreen is nullable, so absent values are null.
 */
package es.dratetor.tiivii.user.splash.store

import com.arkivanov.mvikotlin.core.store.Store

import es.dratetor.tiivii.core.layout.model.layoutconfig.Model
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.user.screen.ScreenModel

internal interface SplashStore : Store<SplashStore.Intent, SplashStore.State, SplashStore.Label> {
    sealed class Intent {
        object GetFirstScreen : Intent()
        data class HandleLoginFailure(val error: String) : Intent()
        /**
         * Each token is a non-null string, filled from a StoreAuth view event.
         */
        data class StoreLogin(
            val accessToken: String,
            val refreshToken: String,
        ) : Intent()

        object LogLoginView : Intent()
    }

    sealed class Action

    data class State(
        val loadingNextScreen: LoadingModel.Model.LoadState,
        val nextScreen: ScreenModel.Model.Screen?,
        val iosAppUrl: String?,
        val androidAppUrl: String?,
        val auth: ScreenModel.Model.Screen.Auth?,
        val styles: Model.LayoutConfig.StyleConfig?,
        val keycloakParams: ScreenModel.Model.Screen.KeycloakParams?,
    )

    /**
     * Only UnexpectedError and GameActionSent carry data; LABEL_TO_OUTPUT maps each label to an
     * Output of the same name.
     */
    sealed class Label {
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        data class UnexpectedError(val code: String) : Label()
        data class GameActionSent(val actionResult: GameModel.Model.ActionResult) : Label()
    }
}
