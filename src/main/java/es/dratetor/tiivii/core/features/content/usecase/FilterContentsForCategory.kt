/*
 * Loads the first page of search results for one category and returns it as a content tree with
 * its paging data. The work block builds a filter map from the category id, adds a rating filter
 * when the rating-filter use case yields one, then queries the search service with the query and
 * sort parameter. Failures from both calls are mapped to FilterUnavailable before getOrAbort.
 * Search entries become content models, and the response's count, page, limit and sort are copied
 * alongside them.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * The id is sent as its decimal string, the query is passed to search unchanged even when null,
 * and only the sort's param value reaches the service.
 */
class FilterContentsForCategory(
    private val id: Int,
    private val query: String?,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, FilterContentsForCategory.Error>() {

  /**
   * Resolved through the Kodein delegate from the app container, which must be DIAware or the cast
   * throws.
   */
  private val searchService: SearchService by (AndroidDi.getDiContainer() as DIAware).instance()

  /**
   * Every error of this use case is tagged with the CONTENT component and the
   * FILTER_CONTENT_FOR_CATEGORY use-case id.
   */
  sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
      CodedError(
          component = ComponentId.CONTENT,
          useCase = UseCaseId.FILTER_CONTENT_FOR_CATEGORY,
          errorId = errorId,
          networkError = networkError,
      ) {

    // Error id 1, named after this class, wraps the network error from either the rating lookup or
    // the search.
    data class FilterUnavailable(val error: NetworkError) :
        Error(errorId = ErrorId(1, FilterUnavailable::class.simpleName!!), networkError = error)
  }

  /**
   * Each access builds a fresh map, so runs never share filters; for id 42 it starts as
   * "[category.id]" to "42", and a null rating result leaves only that entry.
   */
  override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
    get() = {
        val filter =
            mutableMapOf<String, String>().apply { put(CATEGORY_FILTER, "$id") }

        GetRatingFilter()
            .invokeWith(ComponentId.CONTENT)
            .mapError {
              when (it) {
                is GetRatingFilter.Error.UnavailableRatings -> Error.FilterUnavailable(it.error)
              }
            }
            .getOrAbort()
            ?.let { filter += "[rating][in]" to it }

        searchService
            .search(
                searchQuery = query,
                sort = sort.param,
                filters = filter,
                page = 1,
            )
            .mapError { Error.FilterUnavailable(error = it) }
            .getOrAbort()
            .let {
              // The title is always "Categories" whatever the id, and paging fields come from the
              // response, while the request always asks for page 1.
              success(
                  Model.ContentTreeLoad(
                      contents =
                          Tree(
                              it.searchResultEntries
                                  .map {
                                    // Entries are copied field by field in search order.
                                    Model.Content(
                                        id = it.id,
                                        title = it.title,
                                        type = it.type,
                                        score = it.score,
                                        votes = it.votes,
                                        rating = it.rating,
                                        background = it.background,
                                        banner = it.banner,
                                        poster = it.poster,
                                        hasChildren = it.hasChildren,
                                    )
                                  }
                          ),
                      count = it.count,
                      page = it.page,
                      limit = it.limit,
                      sort = it.sort,
                      title = "Categories",
                  )
              )
            }
      }
}
