/*
 * Declares the MVIKotlin store contract for a content listing: callers send Intent values, observe
 * State snapshots, and receive Label values as one-off error events. State holds the content tree
 * together with paging, search and sort data.
 */
package es.dratetor.tiivii.core.features.content.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.features.content.model.ViewModel
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Model

interface ContentStore : Store<ContentStore.Intent, ContentStore.State, ContentStore.Label> {

    /**
     * Title, loadedBy, id, contents and both sort fields are nullable, so readers must handle a
     * state where they are absent.
     */
    data class State(
        val title: String?,
        val loadedBy: LoadType?,
        val id: Int?,

        val isSearchAvailable: Boolean,

        val contents: Model.Tree<ViewModel.Content, es.dratetor.tiivii.core.features.content.model.Model.Content>?,
        val hasMoreContents: Boolean,
        val queryFilter: String?,

        val selectedSort: SortModel.Model.Sort?,
        val availableSorts: List<SortModel.Model.Sort>?,

        // paging
        val currentPage: Int,
        val loadingContents: LoadingModel.Model.LoadState
    )

    sealed class Intent {
        data class LoadContentByWidget(val id: Int) : Intent()
        data class LoadContentByParticipant(val id: Int) : Intent()
        data class LoadContentByCategory(val id: Int) : Intent()
        data class LoadContentById(val id: Int) : Intent()
        object LoadMoreContent : Intent()

        data class Search(val query: String) : Intent()
        object ClearSearch : Intent()

        /**
         * Picks a sort by string id rather than by passing a SortModel value.
         */
        data class Sort(val sortId: String) : Intent()

        object LogView : Intent()
    }

    sealed class Label {
        data class UnexpectedError(val code: String) : Label()
        data class IllegalOperationError(val reason: String) : Label()
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
    }

    /**
     * Four constants, while Intent has four id-based load variants.
     */
    enum class LoadType { WIDGET, PARTICIPANT, CATEGORY, SERIAL }

    /**
     * Action is not one of the Store's type parameters, so callers cannot send it the way they
     * send an Intent.
     */
    sealed class Action {
        object LoadOrders : Action()
    }
}
