/*
 * Runs a catalogue search for a content node and returns the results as a content tree with paging
 * data. The work block reads the stored login and builds a filter map. It adds a rating filter,
 * then searches page 1 remotely. It maps each entry to a catalogue content and flags it for a
 * logged-in user. If the rating lookup or the search fails, the work stops with SearchUnavailable.
 * The selected content, when given, is changed in place by receiving the results as its children.
 */
package es.dratetor.tiivii.core.features.catalogue.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.Model
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.instance

/**
 * Inputs are fixed per instance, so each new query, sort or selection needs a new FilterContents.
 */
class FilterContents(
    private val node: es.dratetor.tiivii.core.util.Model.Node<ViewModel.ContentNode, Model.ContentNode>,
    private val selectedContent: es.dratetor.tiivii.core.util.Model.Node<ViewModel.Content, Model.Content>?,
    private val query: String,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, FilterContents.Error>() {

    /**
     * Services come from the app-wide DI container through property delegates rather than
     * constructor parameters.
     */
    private val authService by AndroidDi.diContainer.instance<AuthService>()
    private val userService by AndroidDi.diContainer.instance<UserService>()
    private val searchService by AndroidDi.diContainer.instance<SearchService>()

    /**
     * Each getOrAbort below ends this block early with its error, so later steps run only after
     * the earlier ones succeed.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error> = {
        // Logged-in state decides whether contents can be played or marked as favorite
        val username = authService.getStoredAuth()?.username
        val currentUser = username?.let { userService.getUser(it).getOrNull() }
        val isLogged = username != null

        /**
         * Start from the node filters; a selected content restricts the search to its children
         */
        var filter = node.value.filters.toMutableMap()
        if (selectedContent != null) {
            // A selection replaces the node filters entirely rather than merging, e.g. selected id
            // 42 gives only {"[parent]": "42"}.
            filter = mutableMapOf("[parent]" to "${selectedContent.value.id}")
        }

        /**
         * Filter contents by user rating
         */
        val ratingFilter = (
            GetRatingFilter()
                .invokeWith(ComponentId.CATALOGUE)
                .mapError { error ->
                    when (error) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.SearchUnavailable(error.error)
                    }
                }
        ).getOrAbort()
        if (ratingFilter != null) {
            // Added after the parent replacement, so the rating filter applies in both cases and
            // overwrites any node filter with the same key.
            filter["[rating][in]"] = ratingFilter
        }

        /**
         * Perform remote search to get the contents
         */
        val searchResult = (
            searchService.search(
                query,
                sort.param,
                filter,
                1
            ).mapError { Error.SearchUnavailable(it) }
        ).getOrAbort()

        /**
         * Map search result model to catalogue model
         */
        val searchResultEntries = searchResult.searchResultEntries.map {
            // Fresh objects are built here, so canFav, canPlay and isFav keep whatever defaults
            // Model.Content gives them unless the logged-in branch below sets them.
            Model.Content(
                id = it.id,
                title = it.title,
                subtitle = it.subtitle,
                score = it.score,
                type = it.type,
                background = it.background,
                banner = it.banner,
                poster = it.poster,
                parentId = it.parentId,
                hasChildren = it.hasChildren
            )
        }

        /**
         * For each content determine if playable and if favorite
         */
        searchResultEntries.forEach { content ->
            if (isLogged) {
                // Login depends only on the stored username, so a failed user lookup still allows
                // favoriting while isFav falls back to false.
                content.canFav = true
                // Containers are never marked playable, even for a logged-in user.
                if (content.type != ContentTypeModel.Model.ContentType.CONTAINER) content.canPlay = true
                // Favorites hold ids as strings, so content id 7 matches the entry "7".
                content.isFav = currentUser?.favorites?.contains(content.id.toString()) ?: false
            }
        }

        val contentTree = es.dratetor.tiivii.core.util.Model.Tree(searchResultEntries)

        selectedContent?.addChildren(searchResultEntries)

        success(
            Model.ContentTreeLoad(
                contentTree,
                searchResult.count,
                searchResult.page,
                searchResult.limit,
                searchResult.sort,
                selectedContent
            )
        )
    }


    /**
     * Every error carries the catalogue component and FILTER_CONTENTS use case; subclasses supply
     * the ErrorId and an optional network error.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        component = ComponentId.CATALOGUE,
        useCase = UseCaseId.FILTER_CONTENTS,
        errorId = errorId,
        networkError = networkError
    ) {
        /**
         * Code 1, named "SearchUnavailable", wraps the network error from either the rating lookup
         * or the search.
         */
        data class SearchUnavailable(val error: NetworkError) : Error(
            ErrorId(1, SearchUnavailable::class.simpleName!!),
            error
        )
    }

}
