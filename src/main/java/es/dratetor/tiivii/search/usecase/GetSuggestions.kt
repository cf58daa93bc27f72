/*
 * Use case that returns an Outcome holding either a search result model or a typed GetSuggestions
 * error. Its work lambda runs inside a TryOutcomeContext.
 */
package es.dratetor.tiivii.search.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import es.dratetor.tiivii.search.model.Search
import org.kodein.di.instance

class GetSuggestions(private val searchQuery: String) : OutcomeUseCase<Search.Model.SearchResult, GetSuggestions.Error>() {

    /**
     * The delegate resolves the service from the Kodein container only when it is first accessed.
     */
    private val searchService by AndroidDi.diContainer.instance<SearchService>()

    /**
     * Every subclass reports the SEARCH component and GET_SUGGESTIONS use case ids. Subclasses
     * differ only in their ErrorId and the NetworkError they wrap.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
            ComponentId.SEARCH,
            UseCaseId.GET_SUGGESTIONS,
            errorId,
            networkError
    ) {

        /** Occurs when user suggestions for the given query can't be retrieved */
        data class SuggestionsUnavailable(val error: NetworkError) : Error(
            ErrorId(1, SuggestionsUnavailable::class.simpleName!!),
            error
        )
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Search.Model.SearchResult, Error> = {
        // TODO: implement use case
        success(Search.Model.SearchResult(emptyList(), 100, 1,
            SortModel.Model.Sort.titleAlphabetical, 0
        ))
    }
}
