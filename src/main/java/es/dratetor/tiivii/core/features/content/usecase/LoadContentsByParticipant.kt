/*
 * Loads the contents linked to one participant as a single result set from the search service,
 * optionally narrowed by rating. The work first asks GetRatingFilter for a rating value; if one
 * comes back, it is added under "[rating][in]" next to the participant filter. Then it runs the
 * search with these parameters and turns each entry into a Model.Content with no children. Count,
 * page, limit and sort are copied from the search result, and the title is fixed.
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
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import es.dratetor.tiivii.search.model.Search
import org.kodein.di.instance

/**
 * id becomes the participant filter's value as a string, for example 42 gives "42". Only
 * sort.param is passed to the search; the sort in the returned model comes from the search result.
 */
class LoadContentsByParticipant(
    private val id: Int,
    private val sort: SortModel.Model.Sort,
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentsByParticipant.Error>() {

    /**
     * Having one subtype keeps the when in work exhaustive, so a ratings failure and a search
     * failure both end as UnavailableContents.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.CONTENT, UseCaseId.LOAD_CONTENT_BY_PARTICIPANT, errorId, networkError) {
        /**
         * Error id 1 is paired with the class's simple name, which is never null for this named
         * data class.
         */
        data class UnavailableContents(val error: NetworkError) : Error(ErrorId(1, UnavailableContents::class.simpleName!!), error)
    }

    /**
     * The service is resolved through a Kodein property delegate on the container rather than
     * passed to the constructor.
     */
    private val searchService: SearchService by AndroidDi.diContainer.instance()

    /**
     * The getter builds a new lambda on each access. The rating step comes first, so a ratings
     * failure aborts the work before the search runs, and a null filter leaves the parameters
     * unchanged.
     */
    @Suppress("MoveLambdaOutsideParentheses")
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
        val params: MutableMap<String, String> = mutableMapOf(PARTICIPANT_FILTER to id.toString())
        GetRatingFilter().invokeWith(ComponentId.CONTENT)
            .mapError { error ->
                when (error) {
                    is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(error.error)
                }
            }
            .getOrAbort()
            ?.let { params["[rating][in]"] = it }

        searchService.search(null, sort.param, params, 1)
            .mapError { error -> Error.UnavailableContents(error) }
            .getOrAbort()
            .let { searchResult ->
                Model.ContentTreeLoad(
                    contents = es.dratetor.tiivii.core.util.Model.Tree(searchResult.searchResultEntries.map { entryModel ->
                        Model.Content(
                            id = entryModel.id,
                            title = entryModel.title,
                            type = entryModel.type,
                            score = entryModel.score,
                            votes = entryModel.votes,
                            rating = entryModel.rating,
                            background = entryModel.background,
                            banner = entryModel.banner,
                            poster = entryModel.poster,
                            hasChildren = false
                        )
                    }),
                    count = searchResult.count,
                    page = searchResult.page,
                    limit = searchResult.limit,
                    sort = searchResult.sort,
                    title = "Participants",
                ).success()
            }
    }
}
