/*
 * Searches for contents linked to one participant id and returns them as a single content tree
 * load. The work block builds a filter map keyed by the participant id and adds a rating filter
 * when GetRatingFilter yields one. It then calls the search service for page 1 with the query and
 * sort param. An error from either step is wrapped as FilterUnavailable and ends the run through
 * getOrAbort. Otherwise each entry is mapped to Content and wrapped with the result's count, page,
 * limit and sort.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model.Content
import es.dratetor.tiivii.core.features.content.model.Model.ContentTreeLoad
import es.dratetor.tiivii.core.features.content.usecase.FilterContentsForParticipant.Error.FilterUnavailable
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.usecase.GetRatingFilter.Error.UnavailableRatings
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService

import org.kodein.di.instance

class FilterContentsForParticipant(
    private val id: Int,
    private val query: String?,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<ContentTreeLoad, FilterContentsForParticipant.Error>() {
    /**
     * Fixes the CONTENT component and FILTER_CONTENT_FOR_PARTICIPANT use case ids, so each
     * subclass supplies only its own ErrorId and optional network cause.
     */
    sealed class Error private constructor(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        ComponentId.CONTENT,
        UseCaseId.FILTER_CONTENT_FOR_PARTICIPANT,
        errorId,
        networkError,
    ) {
        data class FilterUnavailable(val error: NetworkError) : Error(
            ErrorId(1, FilterUnavailable::class.simpleName!!),
            error
        )
    }
    /**
     * Kodein resolves this lazily on first access, so the DI container must be ready before work
     * runs.
     */
    private val searchService: SearchService by AndroidDi.diContainer.instance()
    /**
     * The rating lookup must finish before the search, since its result becomes one of the search
     * filters.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<ContentTreeLoad, Error>
        get() = {
        val filters = mutableMapOf<String, String>(
            "[participants.participants_id.id]" to this@FilterContentsForParticipant.id.toString())
        GetRatingFilter().invokeWith(ComponentId.CONTENT).mapError { error ->
            when (error) {
                is UnavailableRatings -> FilterUnavailable(error.error)
            }
        }.getOrAbort()?.apply {
            // Added only when the rating filter is non-null; otherwise the search filters by
            // participant alone.
            filters["[rating][in]"] = this
        }
        val outcome = searchService.search(query, sort.param, filters, 1).mapError { error ->
            when (error) {
                else -> FilterUnavailable(error)
            }
        }
        val searchResult = outcome.getOrAbort()
        val contents = searchResult.searchResultEntries.map { e ->
            Content(e.id, e.title, e.type, e.score, e.votes, e.rating, e.background, e.banner, e.poster, e.hasChildren)
        }
        success(ContentTreeLoad(Tree(contents), searchResult.count, searchResult.page, searchResult.limit, searchResult.sort, "Participants"))

    }

}
