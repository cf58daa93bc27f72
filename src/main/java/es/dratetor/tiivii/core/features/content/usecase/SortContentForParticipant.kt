/*
 * Loads one page of content linked to a participant, sorted by the given Sort and optionally
 * narrowed by a text query. The work block builds a filter keyed on the participant id and adds
 * the rating filter when GetRatingFilter returns one. It then asks SearchService for page 1, and
 * each failure on the way is mapped to SortUnavailable before getOrAbort. Result entries are
 * copied into Content items and wrapped, with the count, page, limit and sort from the response,
 * in a ContentTreeLoad labelled "Participants".
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model.Content
import es.dratetor.tiivii.core.features.content.model.Model.ContentTreeLoad
import es.dratetor.tiivii.core.sorting.SortModel.Model.Sort
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.instance

class SortContentForParticipant(
    private val id: Int,
    private val query: String?,
    private val sort: Sort
) : OutcomeUseCase<ContentTreeLoad, SortContentForParticipant.Error>() {
    /**
     * You must extend from [SortContentForParticipant.Error] to add more error subtypes!
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
        ComponentId.CONTENT,
        UseCaseId.SORT_CONTENT_FOR_PARTICIPANT,
        errorId,
        networkError
    ) {
        /**
         * Carries error code 1, and its name comes from the class's simple name, so renaming the
         * class changes the reported error name.
         */
        data class SortUnavailable(val error: NetworkError)
            : Error(ErrorId(1, SortUnavailable::class.simpleName!!), error)
    }

    /**
     * Resolved lazily from the app-wide DI container the first time work runs.
     */
    private val searchService: SearchService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<ContentTreeLoad, Error>
        get() = {
            val filter = mutableMapOf(
                "[participants.participants_id.id]" to this@SortContentForParticipant.id.toString()
            )

            val rating = GetRatingFilter().invokeWith(ComponentId.CONTENT)
                .mapError {
                    // The when has no else branch, so any new GetRatingFilter error subtype must
                    // be mapped here before this compiles.
                    when (it) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.SortUnavailable(it.error)
                    }
                }.getOrAbort()
            rating?.let { filter["[rating][in]"] = it }

            val searchRes = searchService.search(this@SortContentForParticipant.query, this@SortContentForParticipant.sort.param, filter, 1)
                .mapError { Error.SortUnavailable(it) }.getOrAbort()

            val content = searchRes.searchResultEntries.map {
                // Arguments are passed by position, so their order must match the Content
                // constructor's parameter order.
                Content(
                    it.id,
                    it.title,
                    it.type,
                    it.score,
                    it.votes,
                    it.rating,
                    it.background,
                    it.banner,
                    it.poster,
                    it.hasChildren
                )
            }

            success(
                ContentTreeLoad(Tree(content), searchRes.count, searchRes.page, searchRes.limit, searchRes.sort, "Participants")
            )
        }
}
