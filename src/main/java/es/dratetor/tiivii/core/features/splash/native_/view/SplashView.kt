/*
 * Declares the contract of the native splash screen: an MVIKotlin view that takes untyped models
 * and emits a single event, plus a sealed set of outputs describing how loading ended.
 */
package es.dratetor.tiivii.core.features.splash.native_.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.features.splash.SplashModel
import es.dratetor.tiivii.core.modules.game.model.GameModel

interface SplashView : MviView<Any, SplashView.Event> {

    /**
     * Representa los eventos (funciones) que pueden llamar a esta [SplashView].
     */
    sealed class Event {
        object LogLoginView: Event()
    }


    /**
     * Outputs are not MviView type parameters, so they travel outside the view's event stream; two
     * carry view-model payloads and one carries an error code string.
     */
    sealed class Output {
        object UserSessionExpired: Output()
        object RequestTimedOut : Output()
        data class UnexpectedError(val code: String) : Output()
        data class NextScreen(val info: SplashModel.ViewModel.SplashInfo) : Output()
        data class GameActionSent(val actionResult: GameModel.ViewModel.ActionResult) : Output()
    }
}
