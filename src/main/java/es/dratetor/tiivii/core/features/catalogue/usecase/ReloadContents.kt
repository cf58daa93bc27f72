/*
 * Reloads the first page of catalogue contents for a category node, a selected content, or a
 * search query, and returns them as a ContentTreeLoad. The work block reads the stored auth,
 * fetches the user when a username exists, and resolves a rating filter, then picks one of three
 * loads: serial children of the selected content, the node's contents, or a search scoped by
 * parent or node filters. Loaded items get fav and play flags only for a logged-in user. A failing
 * rating, content, node or search call aborts the work with UnavailableContents, while a failing
 * user lookup only leaves the user null.
 */
package es.dratetor.tiivii.core.features.catalogue.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.Model
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.node.NodeService
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.user.model.Model.User
import es.dratetor.tiivii.core.util.Model.Node
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import es.dratetor.tiivii.search.model.Search
import org.kodein.di.instance

/**
 * With a selectedContent, loaded items are attached to that node in place and contentTree is
 * returned unchanged as the result's tree; without one, a new Tree is built and contentTree is not
 * used.
 */
class ReloadContents(
    private val contentTree: Tree<ViewModel.Content, Model.Content>,
    private val node: Node<ViewModel.ContentNode, Model.ContentNode>,
    private val selectedContent: Node<ViewModel.Content, Model.Content>?,
    private val queryFilter: String?,
    private val sort: SortModel.Model.Sort,
) : OutcomeUseCase<Model.ContentTreeLoad, ReloadContents.Error>() {

    /**
     * Each service is resolved from the Kodein container through a delegated instance() on first
     * access.
     */
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val nodeService: NodeService by AndroidDi.diContainer.instance()
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val searchService: SearchService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = work@{
            val storedAuth = authService.getStoredAuth()
            // A null username, from missing stored auth or a null field, is the only signal that
            // nobody is logged in.
            val username: String? = storedAuth?.username

            // getOrNull drops a failed user lookup, so a logged-in user whose lookup fails still
            // gets canFav and canPlay but isFav false on every item.
            val loggedInUser: User? =
                username?.let { userService.getUser(username).getOrNull() }

            // Login is judged from the username alone, not from whether loggedInUser was loaded.
            val isLoggedIn: Boolean = username != null
            // The single rating error case becomes UnavailableContents and getOrAbort ends the
            // work with it; a null result means no rating filter is applied anywhere below.
            val ratingFilter: String? = (
                GetRatingFilter().invokeWith(ComponentId.CATALOGUE).mapError { error ->
                    when (error) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(error.error)
                    }
                }
            ).getOrAbort()

            if (queryFilter == null) {
                if (selectedContent != null) {

                    // For a rating value r the map is {"[rating][in]" to r}; with no rating the
                    // filters stay null.
                    val newFilters: Map<String, String>? =
                        ratingFilter?.let { mapOf("[rating][in]" to it) }

                    // The page is always 1, so a reload restarts paging whatever page was shown
                    // before.
                    val serialLoad = (
                        contentService.getSerialContents(
                            selectedContent.value.id,
                            filters = newFilters,
                            page = 1,
                            sort = sort.param,
                        ).mapError { error ->
                            Error.UnavailableContents(error)
                        }
                    ).getOrAbort()

                    // Each serial entry is copied field by field into a Model.Content so its flags
                    // can be set and it can be added to the tree.
                    val loadedContents: List<Model.Content> =
                        serialLoad.contents.map { contentModel ->
                            Model.Content(
                                contentModel.id,
                                contentModel.title,
                                contentModel.subtitle,
                                contentModel.score,
                                contentModel.type,
                                contentModel.background,
                                contentModel.banner,
                                contentModel.poster,
                                contentModel.parentId,
                                hasChildren = contentModel.hasChildren,
                            )
                        }
                    // Example: logged in, item id 42 of a non-CONTAINER type and favorites holding
                    // "42" gives canFav, canPlay and isFav all true; a CONTAINER item gets canPlay
                    // left untouched; when logged out no flag is assigned.
                    loadedContents.forEach {
                        if (isLoggedIn) {
                            it.canFav = true
                            if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                                it.canPlay = true
                            }
                            // Favorites are matched against the id's string form, and a missing
                            // favorites list counts as not favorite.
                            it.isFav = loggedInUser?.favorites?.contains(it.id.toString()) ?: false
                        }
                    }

                    // This mutates the selected node, so the caller's tree sees the new children.
                    selectedContent.addChildren(loadedContents)

                    // count, page, limit and sort come from the serial response, not from the
                    // requested sort.
                    return@work success(
                        Model.ContentTreeLoad(
                            contents = contentTree,
                            count = serialLoad.count,
                            page = serialLoad.page,
                            limit = serialLoad.limit,
                            sort = serialLoad.sort,
                            selectedNode = selectedContent,
                        )
                    )
                } else { //seleccionando categoria

                    val newFilters: MutableMap<String, String>? =
                        ratingFilter?.let { mutableMapOf("[rating][in]" to it) }

                    // The node's contents arrive already as flag-bearing models, so no copying
                    // step is needed before setting flags.
                    val nodeContents: Model.NodeContentsLoad = (
                        nodeService.getContents(
                            nodeId = node.value.id,
                            filters = newFilters,
                            page = 1,
                            sort = sort.param,
                        ).mapError { error ->
                            Error.UnavailableContents(error)
                        }
                    ).getOrAbort()

                    nodeContents.contents.forEach {
                        if (isLoggedIn) {
                            it.canFav = true
                            if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                                it.canPlay = true
                            }
                            it.isFav = loggedInUser?.favorites?.contains(it.id.toString()) ?: false
                        }
                    }

                    // No selectedNode is passed here, so the result leaves that field at its
                    // default.
                    return@work success(
                        Model.ContentTreeLoad(
                            contents = Tree(nodeContents.contents),
                            count = nodeContents.count,
                            page = nodeContents.page,
                            limit = nodeContents.limit,
                            sort = nodeContents.sort
                        )
                    )
                }
            } else { //buscando
                // The search scope is either the selected content as parent or the category node's
                // own filters.
                val newFilters: MutableMap<String, String>
                if (selectedContent != null) {
                    newFilters = mutableMapOf(
                        "[parent]" to selectedContent.value.id.toString(),
                    )
                } else {
                    // toMutableMap makes a new map, so adding the rating filter below leaves
                    // node.value.filters unchanged.
                    newFilters = node.value.filters.toMutableMap()
                }

                // A rating value overwrites any "[rating][in]" entry already present in the node's
                // filters.
                ratingFilter?.also { newFilters["[rating][in]"] = it }

                val search: Search.Model.SearchResult = (
                    searchService.search(
                        searchQuery = queryFilter,
                        sort = sort.param,
                        filters = newFilters,
                        page = 1,
                    ).mapError { error ->
                        Error.UnavailableContents(error)
                    }
                ).getOrAbort()

                // Search entries are copied into Model.Content the same way as serial contents so
                // they share the flag logic and tree insertion.
                val foundContents: List<Model.Content> = search.searchResultEntries.map { contentModel ->
                    Model.Content(
                        contentModel.id,
                        contentModel.title,
                        contentModel.subtitle,
                        contentModel.score,
                        contentModel.type,
                        contentModel.background,
                        contentModel.banner,
                        contentModel.poster,
                        contentModel.parentId,
                        hasChildren = contentModel.hasChildren,
                    )
                }
                foundContents.forEach {
                    if (isLoggedIn) {
                        it.canFav = true
                        if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                            it.canPlay = true
                        }
                        it.isFav = loggedInUser?.favorites?.contains(it.id.toString()) ?: false
                    }
                }

                // As in the non-search branch, a selection gets its children replaced into the
                // existing tree, otherwise results form a new flat tree.
                if (selectedContent != null) {
                    selectedContent.addChildren(foundContents)
                    return@work success(
                        Model.ContentTreeLoad(
                            contents = contentTree,
                            count = search.count,
                            page = search.page,
                            limit = search.limit,
                            sort = search.sort,
                            selectedNode = selectedContent,
                        )
                    )
                } else {
                    return@work success(
                        Model.ContentTreeLoad(
                            contents = Tree(foundContents),
                            count = search.count,
                            page = search.page,
                            limit = search.limit,
                            sort = search.sort,
                        )
                    )
                }
            }
        }


    /**
     * Every error of this use case carries the catalogue component id and the RELOAD_CONTENTS use
     * case id, plus its own ErrorId and the cause.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(
        ComponentId.CATALOGUE,
        UseCaseId.RELOAD_CONTENTS,
        errorId,
        networkError,
    ) {
        /**
         * Code 1 is paired with the class's simple name, "UnavailableContents", and the wrapped
         * NetworkError is passed through as the cause.
         */
        data class UnavailableContents(val error: NetworkError) : Error(
            ErrorId(1, UnavailableContents::class.simpleName!!), error
        )
    }
}
