/*
 * Declares an MVIKotlin store contract for the splash screen that takes intents, keeps no state,
 * and reports outcomes only as one-off labels, such as the next screen, an error code, a timeout
 * or an expired session.
 */
package es.dratetor.tiivii.core.features.splash.native_.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.features.splash.SplashModel
import es.dratetor.tiivii.core.modules.game.model.GameModel

interface SplashStore : Store<SplashStore.Intent, SplashStore.NoState, SplashStore.Label> {
    /**
     * Used as the state type because the store keeps no data.
     */
    object NoState
    sealed class Action {
        object GetFirstScreen: Action()
    }

    sealed class Intent {
        object LogLoginView : Intent()
    }


    sealed class Label {
        data class NextScreen(val info: SplashModel.Model.SplashInfo) : Label()
        data class UnexpectedError(val code: String) : Label()
        object RequestTimedOut : Label()
        object UserSessionExpired : Label()
        data class GameActionSent(val actionResult:GameModel.Model.ActionResult): Label()
    }
}
