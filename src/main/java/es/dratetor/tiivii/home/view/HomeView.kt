/*
 * Defines the home screen's MVIKotlin contract. The view renders a Model holding the loaded screen
 * and its widget contents. It dispatches Events that request screens, add or remove favourites, or
 * log analytics.
 */
package es.dratetor.tiivii.home.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.modules.game.model.GameModel

interface HomeView : MviView<HomeView.Model, HomeView.Event> {
    data class Model(
        val loadedScreen: Int?,
        val screenWidgets: List<WidgetModel.ViewModel.WidgetContentLoad>
    )
    sealed class Event {
        object LoadDefaultScreen : Event()
        data class LoadScreen(val id: Int) : Event()
        data class AddToFavorites(val contentId: Int) : Event()
        data class RemoveFromFavorites(val contentId: Int) : Event()
        object LogHomeView : Event()
        data class LogSelectItem(val contentId: Int) : Event()
    }
    /**
     * Not one of the MviView type parameters. Lists outcomes meant for code outside the view:
     * errors, expired sessions, timeouts and sent game actions.
     */
    sealed class Output {
        data class UnexpectedError(val code: String) : Output()
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
        data class GameActionSent(val actionResult: GameModel.ViewModel.ActionResult) : Output()
    }
}
