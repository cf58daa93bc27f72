/*
 * Builds the first catalogue screen. It reads the stored login to choose a content language and
 * set per-item flags, fetches the root node tree and expands it along its first branch, then
 * requests the first page of contents for the node it stops at. The steps run inside a
 * TryOutcomeContext, where each getOrAbort ends the run with the mapped Error. The result carries
 * the tree, the selected node and that node's contents page.
 */
package es.dratetor.tiivii.core.features.catalogue.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.Model
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.node.NodeService
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class LoadRootNodes(
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.CatalogueLoad, LoadRootNodes.Error>() {
    /**
     * Kodein's instance() delegate resolves each service from the container on first access, not
     * at construction.
     */
    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    private val userService: UserService by AndroidDi.getDiContainer().instance()
    private val nodeService: NodeService by AndroidDi.getDiContainer().instance()
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * Each error carries a numeric id from 1 to 3 and its class name, under the catalogue
     * component and this use case.
     */
    sealed class Error(
        errorId: ErrorId,
        error: NetworkError? = null
    ) : CodedError(
        component = ComponentId.CATALOGUE,
        useCase = UseCaseId.LOAD_ROOT_NODES,
        errorId = errorId,
        networkError = error
    ) {
        data class UnavailableNodes(val error: NetworkError) : Error(
            errorId = ErrorId(1, UnavailableNodes::class.simpleName!!),
            error = error
        )
        data class UnavailableContents(val error: NetworkError) : Error(
            errorId = ErrorId(2, UnavailableContents::class.simpleName!!),
            error = error
        )
        object UnexpectedEmptyNode : Error(
            errorId = ErrorId(3, UnexpectedEmptyNode::class.simpleName!!)
        )
    }

    /**
     * A failed user lookup is swallowed by getOrNull, so the language falls back to the signup
     * default while canFav still follows the stored username alone.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.CatalogueLoad, Error>
        get() = {
        val username = authService.getStoredAuth()?.username
        val user = username?.let { userService.getUser(it).getOrNull() }
        val canFav = username != null
        val language = user?.preferredLanguage ?: configModule.coreConfig.signup.defaultLanguage
        val nodeTree = nodeService.getRootNodes(language)
            .mapError { Error.UnavailableNodes(it) }
            .getOrAbort()
        val nodeTreeModel = Tree(nodeTree)
        var firstNode = nodeTreeModel.rootNodes.firstOrNull()
        // Descend through first children, loading them, until a leaf or the second level is reached
        while (firstNode != null && firstNode.hasChildren && firstNode.coordinates.size < 2) {
            // Every level costs one extra request, and a failure aborts the whole load as
            // UnavailableNodes.
            val children = nodeService.getChildrenNodes(firstNode.value.id, language)
                .mapError { Error.UnavailableNodes(it) }
                .getOrAbort()
            nodeTreeModel.addChildren(firstNode.coordinates, children)
            // If the fetched list is empty, firstNode becomes null and the loop ends, which leads
            // to UnexpectedEmptyNode below.
            firstNode = firstNode.children!!.firstOrNull()
        }
        if (firstNode == null) {
            // This is reached when there are no root nodes or an expanded node returned no
            // children.
            failure(Error.UnexpectedEmptyNode)
        } else {
            val ratingFilter = GetRatingFilter()
            // UnavailableRatings is the only error case handled, and it is reported as a contents
            // failure.
            val filter = ratingFilter.invokeWith(ComponentId.SEARCH)
                .mapError {
                    when (it) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                    }
                }
                .getOrAbort()
            // A null filter means no filter map is sent at all.
            val filterMap = filter?.let { mutableMapOf(
                "[rating][in]" to filter
            )}
            // Only the first page of the selected node's contents is requested.
            val contentsPage = nodeService.getContents(
                    nodeId = firstNode.value.id,
                    filters = filterMap,
                    page = 1,
                    sort = sort.param
                )
                .mapError { Error.UnavailableContents(it) }
                .getOrAbort()
            // The flags are set only when a username is stored, and items keep their incoming
            // values otherwise.
            contentsPage.contents.forEach {
                if (canFav) {
                    it.canFav = true
                    if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                        // Containers get canFav but never canPlay here.
                        it.canPlay = true
                    }
                    // Favourites are matched against the string form of each id, so a user that
                    // failed to load gives isFav false even though canFav is true.
                    it.isFav = user?.favorites?.contains(it.id.toString()) ?: false
                }
            }
            // Paging metadata is copied from the response, so it reflects what the server returned
            // rather than the page 1 request.
            val contents = Tree(contentsPage.contents)
            val contentTreeLoad = Model.ContentTreeLoad(
                contents = contents,
                count = contentsPage.count,
                page = contentsPage.page,
                limit = contentsPage.limit,
                sort = contentsPage.sort
            )
            val catalogueLoad = Model.CatalogueLoad(
                nodeTree = nodeTreeModel,
                selectedNode = firstNode,
                nodeContents = contentTreeLoad
            )
            // The load succeeds only after the node tree and the contents page have both been
            // fetched.
            success(catalogueLoad)
        }
    }
}
