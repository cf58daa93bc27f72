/*
 * Declares the MVIKotlin store contract for the home screen: the intents it accepts, the state it
 * exposes and the one-off labels it publishes. Intents cover screen and widget loading, favorite
 * changes and view or selection logging. Labels report session expiry, timeouts, error codes and
 * game action results.
 */
package es.dratetor.tiivii.home.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import kotlinx.coroutines.Job

interface HomeStore : Store<HomeStore.Intent, HomeStore.State, HomeStore.Label> {

    sealed class Intent {
        object LoadDefaultScreen : Intent()

        data class LoadWidgets(val screenId: Int) : Intent()

        data class AddToFavorites(val contentId: Int) : Intent()

        data class RemoveFromFavorites(val contentId: Int) : Intent()

        object LogHomeView : Intent()

        data class LogSelectItem(val contentId: Int) : Intent()
    }

    /**
     * loadedScreen and widgetLoadJob are nullable, so a state can hold no screen id and no running
     * load job.
     */
    data class State(
        val loadedScreen: Int?,
        val screenWidgets: List<WidgetModel.Model.WidgetContentLoad>,
        val widgetLoadJob: Job?
    )

    sealed class Label {
        object UserSessionExpired : Label()

        object RequestTimedOut : Label()

        data class UnexpectedError(val code: String) : Label()

        data class GameActionSent(val actionResult: GameModel.Model.ActionResult) : Label()
    }

    sealed class Action {

    }
}
