/*
 * Declares the MVI contract for a content listing view. The view renders a Model holding a title,
 * a tree of content items, paging and search state, sort options and a loading state. It emits
 * Events to load, page, search, sort and log, and a separate Output type lists error outcomes.
 */
package es.dratetor.tiivii.core.features.content.view

import com.arkivanov.mvikotlin.core.view.MviView

import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.ViewModel

interface ContentView : MviView<ContentView.Model, ContentView.Event> {

    /**
     * Title, contents, query filter, selected sort and available sorts are nullable, so rendering
     * must cope with each being absent.
     */
    data class Model(
        val title: String?,
        val isSearchAvailable : Boolean,
        val contents: ViewModel.Tree<es.dratetor.tiivii.core.features.content.model.ViewModel.Content>?,
        val hasMoreContents : Boolean,
        val queryFilter: String?,
        val selectedSort: String?,
        val availableSorts: List<String>?,
        val areContentsLoading: LoadingModel.ViewModel.LoadState,
    )

    /**
     * The four Load events each carry an Int id, while paging, clearing search and logging carry
     * no data and are singleton objects.
     */
    sealed class Event {
        data class LoadContentByWidget(val id: Int) : Event()

        data class LoadContentByParticipant(val id: Int) : Event()

        data class LoadContentByCategory(val id: Int) : Event()

        data class LoadContentById(val id: Int) : Event()

        object LoadMoreContent : Event()

        data class Search(val query: String) : Event()

        object ClearSearch : Event()

        data class Sort(val sortId: String) : Event()

        object LogView : Event()
    }
    
    /**
     * Two outcomes carry a String detail, while session expiry and timeout carry none.
     */
    sealed class Output {
        data class UnexpectedError(val code: String) : Output()

        data class IllegalOperationError(val reason: String) : Output()

        object UserSessionExpired : Output()

        object RequestTimedOut : Output()
    }
}
