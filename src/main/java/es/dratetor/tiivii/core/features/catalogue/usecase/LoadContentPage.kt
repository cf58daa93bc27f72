/*
 * Loads one page of catalogue items into a shared content tree and reports the paging data the
 * backend returned. It first reads the stored login and the catalogue rating filter. It then picks
 * one of three sources: the children of a selected content, the contents of the current node, or a
 * text search when a query is present. Each source's items are copied into Model.Content and given
 * favourite and play flags for a logged-in user. The items are then attached to the tree, which is
 * mutated in place and returned inside Model.ContentTreeLoad.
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
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.instance
import es.dratetor.tiivii.core.util.Model as UtilModel

/**
 * The use case is built for a single request: node, tree, optional selected content, query, page
 * number and sort are fixed at construction. The tree and the selected node are changed in place
 * by the work, so callers that keep them see the new children.
 */
class LoadContentPage(
    private val node: UtilModel.Node<ViewModel.ContentNode, Model.ContentNode>,
    private val contentTree: UtilModel.Tree<ViewModel.Content, Model.Content>,
    private val selectedContent: UtilModel.Node<ViewModel.Content, Model.Content>? = null,
    private val queryFilter: String?,
    private val page: Int,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.ContentTreeLoad, LoadContentPage.Error>() {

    /**
     * The Kodein instance delegates resolve each service from the Android container the first time
     * it is accessed, not when the use case is constructed.
     */
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val searchService: SearchService by AndroidDi.diContainer.instance()
    private val nodeService: NodeService by AndroidDi.diContainer.instance()
    private val contentService: ContentService by AndroidDi.diContainer.instance()

    /**
     * The getter builds a new lambda on every read. All reads of the constructor values go through
     * this@LoadContentPage because the lambda's receiver is the TryOutcomeContext, not the use
     * case.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
            val globalUser = this@LoadContentPage.authService.getStoredAuth()?.username
            val user = if (globalUser == null) {
                null
            } else {
                // A failed user lookup becomes null instead of aborting the load, so the page
                // still loads without favourite data.
                this@LoadContentPage.userService.getUser(globalUser).getOrNull()
            }

            val isUserAuthenticated = globalUser != null
            val catalogueRatingFilter = GetRatingFilter().invokeWith(ComponentId.CATALOGUE).mapError {
                when (it) {
                    is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                }
            }.getOrAbort()

            if (this@LoadContentPage.queryFilter == null) {
                if (this@LoadContentPage.selectedContent != null) {

                    // The rating filter is sent under the "[rating][in]" key. With no filter, null
                    // is passed and the service gets no extra parameters.
                    val parameters = if (catalogueRatingFilter != null) {
                        mapOf("[rating][in]" to catalogueRatingFilter)
                    } else {
                        null
                    }

                    // Requests the requested page of the selected content's children, using the
                    // sort's param string.
                    val contentTreeModel = this@LoadContentPage.contentService.getSerialContents(
                        this@LoadContentPage.selectedContent.value.id,
                        parameters,
                        page = this@LoadContentPage.page,
                        sort = this@LoadContentPage.sort.param
                    ).mapError {
                        Error.UnavailableContents(it)
                    }.getOrAbort()

                    // Copies each returned item field by field into a new Model.Content, so the
                    // tree never holds the service's own objects.
                    val selectedSubTree = contentTreeModel.contents.map {
                        it.let {
                            Model.Content(
                                id = it.id,
                                title = it.title,
                                subtitle = it.subtitle,
                                score = it.score,
                                type = it.type,
                                background = it.background,
                                banner = it.banner,
                                poster = it.poster,
                                hasChildren = it.hasChildren,
                                parentId = it.parentId
                            )
                        }
                    }.apply {
                        // Flags are set only when logged in. For example, an authenticated
                        // CONTAINER gets canFav = true, while canPlay is left at its default; any
                        // other type gets both.
                        this.forEach {
                            if (isUserAuthenticated) {
                                it.canFav = true
                                if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                                    it.canPlay = true
                                }

                                // Favourites are matched as strings, so a content with id 42 is a
                                // favourite only if the user's favorites contain "42".
                                it.isFav = user?.favorites?.contains(it.id.toString()) ?: false
                            }
                        }
                    }

                    // The same list is added twice: into the tree at the selected node's
                    // coordinates, and into the selected node object itself, so both views stay in
                    // step.
                    this@LoadContentPage.contentTree.addChildren(
                        this@LoadContentPage.selectedContent.coordinates,
                        selectedSubTree
                    )
                    this@LoadContentPage.selectedContent.addChildren(selectedSubTree)
                    // Count, page, limit and sort come from the backend response, not from the
                    // requested values.
                    Model.ContentTreeLoad(
                        this@LoadContentPage.contentTree,
                        contentTreeModel.count,
                        contentTreeModel.page,
                        contentTreeModel.limit,
                        contentTreeModel.sort,
                        selectedContent
                    ).success()
                } else {
                    // Node contents are filtered with the search rating filter
                    val childrenRatingFilter = GetRatingFilter().invokeWith(ComponentId.SEARCH).mapError {
                        // The search rating filter is looked up only in this branch. Its failure
                        // aborts the load with the same UnavailableContents error.
                        when (it) {
                            is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                        }
                    }.getOrAbort()

                    val parameters = if (childrenRatingFilter != null) {
                        mutableMapOf("[rating][in]" to childrenRatingFilter)
                    } else {
                        null
                    }

                    // Fetches the current node's contents for the requested page and sort.
                    this@LoadContentPage.nodeService.getContents(
                        this@LoadContentPage.node.value.id,
                        parameters,
                        page = this@LoadContentPage.page,
                        sort = this@LoadContentPage.sort.param
                    ).mapError {
                        Error.UnavailableContents(it)
                    }.getOrAbort().let {
                        val rootNodes = it.contents.map {
                            it.let {
                                Model.Content(
                                    id = it.id,
                                    title = it.title,
                                    subtitle = it.subtitle,
                                    score = it.score,
                                    type = it.type,
                                    background = it.background,
                                    banner = it.banner,
                                    poster = it.poster,
                                    hasChildren = it.hasChildren(),
                                    parentId = it.parentId
                                )
                            }
                        }.apply {
                            this.forEach {
                                if (isUserAuthenticated) {
                                    it.canFav = true
                                    if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                                        it.canPlay = true
                                    }

                                    it.isFav = user?.favorites?.contains(it.id.toString()) ?: false
                                }
                            }
                        }

                        // Node contents become root nodes of the tree rather than children of any
                        // entry.
                        this@LoadContentPage.contentTree.addRootNodes(rootNodes)
                        Model.ContentTreeLoad(
                            this@LoadContentPage.contentTree,
                            it.count,
                            it.page,
                            it.limit,
                            it.sort,
                            selectedContent
                        ).success()
                    }
                }
            } else {
                // toMutableMap makes a copy, so adding the rating key below does not change the
                // node's own filters.
                var searchFilters = (this@LoadContentPage.node.value.filters).toMutableMap()
                // Searching inside a selected content only filters by its children
                if (this@LoadContentPage.selectedContent != null) {
                    // The node's filters are discarded entirely here. The rating filter is still
                    // added afterwards.
                    searchFilters = mutableMapOf("[parent]" to this@LoadContentPage.selectedContent.value.id.toString())
                }
                // The catalogue rating filter applies to search in both cases, with or without a
                // selected content.
                catalogueRatingFilter?.let {
                    searchFilters["[rating][in]"] = it
                }

                // Search receives the query, sort param, the assembled filter map and the page
                // number.
                this@LoadContentPage.searchService.search(
                    this@LoadContentPage.queryFilter,
                    this@LoadContentPage.sort.param,
                    searchFilters,
                    this@LoadContentPage.page
                ).mapError {
                    Error.UnavailableContents(it)
                }.getOrAbort().let { searchResultResponseModel ->
                    val searchResultEntries = searchResultResponseModel.searchResultEntries.map {
                        Model.Content(
                            id = it.id,
                            title = it.title,
                            subtitle = it.subtitle,
                            score = it.score,
                            type = it.type,
                            background = it.background,
                            banner = it.banner,
                            poster = it.poster,
                            hasChildren = it.hasChildren,
                            parentId = it.parentId
                        )
                    }
                    .apply {
                        forEach {
                            if (isUserAuthenticated) {
                                it.canFav = true
                                if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                                    it.canPlay = true
                                }

                                it.isFav = user?.favorites?.contains(it.id.toString()) ?: false
                            }
                        }
                    }

                    // Search hits are added as root nodes, the same way node contents are.
                    this@LoadContentPage.contentTree.addRootNodes(searchResultEntries)
                    // Unlike the two browsing branches, selectedContent is not passed to this
                    // result.
                    Model.ContentTreeLoad(
                        this@LoadContentPage.contentTree,
                        searchResultResponseModel.count,
                        searchResultResponseModel.page,
                        searchResultResponseModel.limit,
                        searchResultResponseModel.sort
                    ).success()
                }
            }
        }


    /**
     * Every error from this use case is tagged with the CATALOGUE component and the
     * LOAD_CONTENT_PAGE use case. An optional network error carries the underlying cause.
     */
    sealed class Error(
        id: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        component = ComponentId.CATALOGUE,
        useCase = UseCaseId.LOAD_CONTENT_PAGE,
        errorId = id,
        networkError = networkError
    ) {
        /**
         * The only case has id 1, and its name comes from the class's simple name,
         * "UnavailableContents". It wraps the network error from whichever call failed.
         */
        data class UnavailableContents(val error: NetworkError) : Error(
            id = ErrorId(
                id = 1,
                name = UnavailableContents::class.simpleName!!
            ),
            networkError = error
        )
    }
}
