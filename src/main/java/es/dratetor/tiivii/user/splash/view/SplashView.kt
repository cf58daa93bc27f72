/*
 * Defines the MVI contract for the splash screen: the Model the view renders, the Events it emits,
 * and the Output values for unexpected errors, timeouts, expired sessions and game action results.
 */
package es.dratetor.tiivii.user.splash.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.user.screen.ScreenModel

/**
 * As an MviView typed on Model and Event, the view renders Model values and emits Event values.
 */
interface SplashView : MviView<SplashView.Model, SplashView.Event> {

    // region Model ================================================================================

    data class Model(
        val loadState: LoadingModel.ViewModel.LoadState,
        val nextScreen: ScreenModel.ViewModel.Screen?,
        val iosAppUrl: String?,
        val androidAppUrl: String?,
        val accessToken: String?,
        val refreshToken: String?,
        val styles: ViewModel.StyleConfig?,
        val keycloakParams: ScreenModel.ViewModel.KeycloakParams?
    )

    // endregion Model =============================================================================

    // region Event ================================================================================

    sealed class Event {
        object GetFirstScreen : Event()
        /**
         * Both tokens are non-null here, unlike the nullable token fields in Model, so this event
         * can only be built once both values exist.
         */
        data class StoreAuth(val accessToken: String, val refreshToken: String) : Event()
        object LogLoginView: Event()
    }

    // endregion Event =============================================================================

    // region Output =================================================================================

    sealed class Output {
        /**
         * The error is passed on only as a code string.
         */
        data class UnexpectedError(val code: String) : Output()
        object RequestTimedOut : Output()
        object UserSessionExpired : Output()
        /**
         * Carries the game action result unchanged.
         */
        data class GameActionSent(val actionResult: GameModel.ViewModel.ActionResult) : Output()
    }

    // endregion Output ============================================================================
}
