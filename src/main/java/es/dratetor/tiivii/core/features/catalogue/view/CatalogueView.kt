/*
 * Declares the contract between the catalogue screen and its logic. The view renders one immutable
 * Model snapshot holding the node tree, the content tree, the current selections, the search and
 * sort state and two separate load states. It reports user intents as Event values. Output is a
 * separate set of results with no connection to the MviView type parameters.
 */
package es.dratetor.tiivii.core.features.catalogue.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.ViewModel
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel as CatalogueViewModel

interface CatalogueView : MviView<CatalogueView.Model, CatalogueView.Event> {

    /**
     * Every render receives the whole Model, so each field must always be filled in. The nullable
     * fields mean those parts of the screen may have no data.
     */
    data class Model(
            val nodeTree: ViewModel.Tree<CatalogueViewModel.ContentNode>?,
            val selectedNode: ViewModel.Node<CatalogueViewModel.ContentNode>?,
            val areNodesLoading: LoadingModel.ViewModel.LoadState,
            val nodeContents: ViewModel.Tree<CatalogueViewModel.Content>?,
            val selectedContent: ViewModel.Node<CatalogueViewModel.Content>?,
            val hasMoreContents: Boolean,
            val queryFilter: String?,
            val selectedSort: String?,
            val availableSorts: List<String>?,
            val areContentsLoading: LoadingModel.ViewModel.LoadState
    )

    sealed class Event {
        object Reload : Event()
        /**
         * Here and in SelectContent and the favorites events, a List<Int> of coordinates
         * identifies the target item.
         */
        data class LoadNode(val coordinates: List<Int>) : Event()
        data class SelectContent(val coordinates: List<Int>) : Event()
        object DeselectContent : Event()
        object LoadMoreContent : Event()
        data class Search(val query: String) : Event()
        object ClearSearch : Event()
        data class Sort(val sortId: String) : Event()
        object LogCatalogueView : Event()
        data class AddToFavorites(val coordinates: List<Int>) : Event()
        data class RemoveFromFavorites(val coordinates: List<Int>) : Event()
    }

    /**
     * Output is not one of MviView's type arguments, so these values are delivered through some
     * other route than the view's event stream.
     */
    sealed class Output {
        data class UnexpectedError(val code: String) : Output()
        data class IllegalOperationError(val reason: String) : Output()
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
        data class GameActionSent(
            val actionResult: GameModel.ViewModel.ActionResult
        ) : Output()
    }
}
