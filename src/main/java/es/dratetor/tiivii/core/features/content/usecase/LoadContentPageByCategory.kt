/*
 * Loads one page of contents into a shared content tree and reports how that page was paged and
 * sorted. With a selected node, it fetches that node's serial children through ContentService and
 * attaches them under the node's coordinates. Without one, it searches by category id and the
 * optional query, then adds the results as root nodes. Both paths first read the rating filter,
 * and any failure ends the work as UnavailableContents. The result wraps the same tree instance,
 * now changed, with page, count, limit and sort taken from the response rather than from the
 * inputs.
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
 * The tree is changed in place, so running this for successive pages adds more nodes to the same
 * tree.
 */
class LoadContentPageByCategory(
    private val id: Int,
    private val contentTree: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.Content, Model.Content>,
    private val selectedContent: es.dratetor.tiivii.core.util.Model.Node<ViewModel.Content, Model.Content>? = null,
    private val queryFilter: String?,
    private val page: Int,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentPageByCategory.Error>() {

    /**
     * Resolved through the DI delegate; each run uses only one of the two services, depending on
     * whether a node is selected.
     */
    private val contentService
            by AndroidDi.diContainer.instance<ContentService>()

    private val searchService
            by AndroidDi.diContainer.instance<SearchService>()

    /**
     * Every failure becomes UnavailableContents with error id 1, which carries the underlying
     * network error.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        ComponentId.CONTENT,
        UseCaseId.LOAD_MORE_CONTENT_BY_CATEGORY,
        errorId,
        networkError
    ) {
        data class UnavailableContents(val error: NetworkError) :
            Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)
    }

    /**
     * The four locals are assigned once in each branch, so definite assignment lets them stay vals
     * and be read after the if.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {

            val _page: Int
            val _count: Int
            val _limit: Int
            val _sort: SortModel.Model.Sort

            // With a selected content its children are loaded, otherwise the category's root contents
            if (selectedContent != null) {
                // The when is an expression, so it compiles only while UnavailableRatings covers
                // every GetRatingFilter error; getOrAbort stops the work with the mapped error.
                val ratingFilter = GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError {
                        when (it) {
                            is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                        }
                    }.getOrAbort()
                // A null rating filter means null is passed instead of a map, not an empty map.
                val filter = ratingFilter?.let { mutableMapOf("[rating][in]" to it) }

                val search = contentService.getSerialContents(
                        selectedContent.value.id,
                        filter,
                        page = page,
                        sort = sort.param
                    ).mapError { Error.UnavailableContents(it) }.getOrAbort()

                // Children go under the selected node's coordinates; each item's rating is reduced
                // to its code and its hasChildren is copied.
                contentTree.addChildren(
                    selectedContent.coordinates,
                    search.contents.map { item ->
                        Model.Content(
                            item.id,
                            item.title,
                            item.type,
                            item.score,
                            item.votes,
                            item.rating.code,
                            item.background,
                            item.banner,
                            item.poster,
                            item.hasChildren
                        )
                    }
                )
                // Paging and sort come from the response, so they may differ from the page and
                // sort that were requested.
                _page = search.page
                _count = search.count
                _limit = search.limit
                _sort = search.sort
            } else {
                // The category key is always set; the rating key is added only when a filter
                // exists, e.g. id 7 with filter r gives both "[category.id]"="7" and
                // "[rating][in]"=r.
                val filter: MutableMap<String, String> = mutableMapOf("[category.id]" to id.toString())
                GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError {
                        when (it) {
                            is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                        }
                    }.getOrAbort()?.let {
                    filter["[rating][in]"] = it
                }

                // A null queryFilter is passed through unchanged.
                val search = searchService.search(queryFilter, sort.param, filter, page)
                        .mapError { Error.UnavailableContents(it) }.getOrAbort()

                // Search results become root nodes with hasChildren forced to false, unlike the
                // serial path.
                contentTree.addRootNodes(
                    search.searchResultEntries.map { entry ->
                        Model.Content(
                            id = entry.id,
                            title = entry.title,
                            type = entry.type,
                            score = entry.score,
                            votes = entry.votes,
                            rating = entry.rating,
                            background = entry.background,
                            banner = entry.banner,
                            poster = entry.poster,
                            hasChildren = false
                        )
                    }
                )

                // As in the other branch, these values are read from the search response.
                _page = search.page
                _count = search.count
                _limit = search.limit
                _sort = search.sort
            }

            success(
                Model.ContentTreeLoad(
                    contents = contentTree,
                    count = _count,
                    page = _page,
                    limit = _limit,
                    sort = _sort,
                    title = "Categories"
                )
            )
        }
}
