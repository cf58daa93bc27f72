/*
 * Loads one page of serial contents for a content id and adds them to a caller-supplied content
 * tree. The rating filter is fetched first. When it is non-null it is sent to the content service
 * as the "[rating][in]" filter, together with the page and sort parameter. A failure in either
 * call aborts the outcome as UnavailableContents. The mapped items become children of the selected
 * node, or root nodes when none is selected. The same tree instance is returned with the service's
 * count, page, limit and sort, so anyone holding that tree sees the added nodes.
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
import org.kodein.di.instance

class LoadContentPageById(
    private val id: Int,
    private val contentTree: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.Content, Model.Content>,
    private val selectedContent: es.dratetor.tiivii.core.util.Model.Node<ViewModel.Content, Model.Content>? = null,
    private val page: Int,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentPageById.Error>() {

    /**
     * Resolved lazily from the Android DI container, so the lookup first happens when work runs.
     */
    private val contentService by AndroidDi.diContainer.instance<ContentService>()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            // The selected node's content takes precedence over the initial id
            val contentId = selectedContent?.value?.id ?: id
            val ratingFilter =
                GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError {
                    // Only one rating error subtype exists, so the when is exhaustive without an
                    // else branch.
                    when (it) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                    }
                }.getOrAbort()

            val filters = ratingFilter?.let { mutableMapOf("[rating][in]" to it) }

            val serialContentsLoad = contentService.getSerialContents(
                id = contentId,
                filters = filters,
                page = page,
                sort = sort.param
            ).mapError {
                // Service failures map to the same error type as rating failures, so the error
                // type alone does not show which call failed.
                Error.UnavailableContents(it)
            }.getOrAbort()

            val contents = serialContentsLoad.contents.map {
                // The rating is reduced to its code and the other fields are copied one to one.
                Model.Content(
                    id = it.id,
                    title = it.title,
                    type = it.type,
                    score = it.score,
                    votes = it.votes,
                    rating = it.rating.code,
                    background = it.background,
                    banner = it.banner,
                    poster = it.poster,
                    hasChildren = it.hasChildren
                )
            }

            if (selectedContent != null) {
                // The selected node's coordinates tell the tree where the new page of items is
                // attached.
                contentTree.addChildren(selectedContent.coordinates, contents)
            } else {
                contentTree.addRootNodes(contents)
            }

            val results = Model.ContentTreeLoad(
                contentTree,
                serialContentsLoad.count,
                serialContentsLoad.page,
                serialContentsLoad.limit,
                serialContentsLoad.sort,
                "Serial"
            )

            success(results)
        }

    /**
     * Every error carries CONTENT and LOAD_MORE_CONTENT_BY_ID plus the optional network cause.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.CONTENT,
        UseCaseId.LOAD_MORE_CONTENT_BY_ID,
        errorId,
        networkError
    ) {
        /**
         * Error number 1, labelled with this class's simple name.
         */
        data class UnavailableContents(
            val error: NetworkError
        ) : Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)
    }

}
