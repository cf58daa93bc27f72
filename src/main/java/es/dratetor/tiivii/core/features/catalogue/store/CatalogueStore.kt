/*
 * Declares the MVIKotlin store contract for the catalogue: callers send Intent values, read the
 * immutable State, and receive Label values as one-off events. State holds two separate trees, one
 * of nodes and one of contents, each paired with its own selection and load state. Action is
 * nested here but is not one of the Store's type parameters.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import com.arkivanov.mvikotlin.core.store.Store

import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Model

interface CatalogueStore : Store<CatalogueStore.Intent, CatalogueStore.State, CatalogueStore.Label> {

    /**
     * Object intents carry no data, while data-class intents carry the coordinates, query or sort
     * id they act on.
     */
    sealed class Intent {

        object Reload : Intent()

        data class LoadNode(
            val coordinates: List<Int>,
        ) : Intent()

        data class SelectContent(
            val coordinates: List<Int>,
        ) : Intent()

        object DeselectContent : Intent()

        object LoadMoreContent : Intent()

        data class Search(val query: String) : Intent()

        object ClearSearch : Intent()

        data class Sort(
            val sortId: String,
        ) : Intent()

        object LogCatalogueView : Intent()

        data class AddToFavorites(val coordinates: List<Int>) : Intent()

        data class RemoveFromFavorites(val coordinates: List<Int>) : Intent()
    }

    /**
     * Both trees and both selections are nullable, so any code reading State must handle a missing
     * tree or no selection, and the same holds for selectedSort and defaultOrders.
     */
    data class State(
        val nodeTree: Model.Tree<ViewModel.ContentNode, es.dratetor.tiivii.core.features.catalogue.model.Model.ContentNode>?,
        val selectedNode: Model.Node<ViewModel.ContentNode, es.dratetor.tiivii.core.features.catalogue.model.Model.ContentNode>?,
        val nodesLoadState: LoadingModel.Model.LoadState,
        val nodeContents: Model.Tree<ViewModel.Content, es.dratetor.tiivii.core.features.catalogue.model.Model.Content>?,
        val selectedContent: Model.Node<ViewModel.Content, es.dratetor.tiivii.core.features.catalogue.model.Model.Content>?,
        val hasMoreContent: Boolean,
        val queryFilter: String?,
        val selectedSort: SortModel.Model.Sort?,
        val defaultOrders: List<SortModel.Model.Sort>?,
        val currentPage: Int,
        val contentsLoadState: LoadingModel.Model.LoadState,
    )

    /**
     * Labels carry outcomes that State does not keep, such as an action result, an error code or a
     * reason.
     */
    sealed class Label {
        data class GameActionSent(val actionResult: GameModel.Model.ActionResult) : Label()
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        data class UnexpectedError(val code: String) : Label()
        data class IllegalOperationError(val reason: String) : Label()
    }

    sealed class Action {
        object LoadRootNodes : Action()
    }
}
