/*
 * Loads one page of contents for a participant into a shared content tree and returns that tree
 * with its paging data. When a node is selected, its children are fetched from the content service
 * and added under that node. Otherwise a search filtered by the participant id supplies new root
 * nodes. Both paths first ask GetRatingFilter for a rating restriction and add it to the filter
 * when one is returned. A failure in either call ends the work with an UnavailableContents error
 * that wraps the network error.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.features.content.model.ViewModel
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.instance

/**
 * The given tree is changed in place and also returned in the result, so callers holding it see
 * the added nodes. id and queryFilter are read only in the search branch.
 */
class LoadContentPageByParticipant (
    private val id: Int,
    private val contentTree: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.Content, Model.Content>,
    private val selectedContent: es.dratetor.tiivii.core.util.Model.Node<ViewModel.Content, Model.Content>? = null,
    private val queryFilter: String?,
    private val page: Int,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentPageByParticipant.Error>() {

    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val searchService: SearchService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            // With a selected content its children are loaded; otherwise the participant's contents are searched
            val contents = if (selectedContent != null) {
                // getOrAbort ends the work here on a rating failure, so no content request is made
                // and the tree is left unchanged.
                val rating = GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError { e ->
                    when (e) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(e.error)
                    }
                }.getOrAbort()

                // A null rating means no restriction, so filter stays null and getSerialContents
                // receives no filter map.
                val filter = rating?.let {
                    mutableMapOf("[rating][in]" to it)
                }

                val contents = contentService.getSerialContents(selectedContent.value.id, filter, page = page, sort = sort.param).mapError { e -> Error.UnavailableContents(e) }.getOrAbort()

                contentTree.addChildren(
                    selectedContent.coordinates,
                    contents.contents.map {
                        // Serial contents carry a rating object reduced to its code, while search
                        // entries give the rating directly.
                        Model.Content(it.id, it.title, it.type, it.score, it.votes, it.rating.code, it.background, it.banner, it.poster, it.hasChildren)
                    }
                )

                Model.ContentTreeLoad(contentTree, contents.count, contents.page, contents.limit, contents.sort, "Participants")
            } else {
                val filter = mutableMapOf<String, String>(
                    "[participants.participants_id.id]" to "$id"
                )
                val rating = GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError { e ->
                    when (e) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(e.error)
                    }
                }.getOrAbort()

                rating?.let {
                    // The rating is added to the same map that already holds the participant id,
                    // so both conditions go to the search.
                    filter["[rating][in]"] = it
                }

                val contents = searchService.search(queryFilter, sort.param, filter, page).mapError { e -> Error.UnavailableContents(e) }.getOrAbort()

                contentTree.addRootNodes(
                    contents.searchResultEntries.map {
                        // Search results are always added with hasChildren set to false, whatever
                        // the content is.
                        Model.Content(it.id, it.title, it.type, it.score, it.votes, it.rating, it.background, it.banner, it.poster, false)
                    }
                )

                Model.ContentTreeLoad(contentTree, contents.count, contents.page, contents.limit, contents.sort, "Participants")
            }

            success(contents)
        }

    sealed class Error(
        id: ErrorId,
        e: NetworkError? = null
    ) : CodedError(ComponentId.CONTENT, UseCaseId.LOAD_MORE_CONTENT_BY_PARTICIPANT, id, e) {
        /**
         * Every failure maps to error number 1, named after this class, and carries the original
         * network error.
         */
        data class UnavailableContents(val error: NetworkError) : Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)
    }

}
