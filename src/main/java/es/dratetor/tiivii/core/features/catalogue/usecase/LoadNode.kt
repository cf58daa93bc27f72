/*
 * Resolves a catalogue node by coordinates in the given tree, fetching missing child levels from
 * the node service until it reaches a node at depth two or one without children. It then loads the
 * first page of that node's contents, filtered by rating and ordered by the given sort. The stored
 * login decides the request language and whether contents get favourite and play flags. Any
 * service failure aborts through getOrAbort as a typed Error, and on success the tree, the chosen
 * node and the contents are returned together.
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
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.node.NodeService
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * nodeTree gets any fetched children through addChildren and is handed back inside the result, so
 * later loads can reuse those levels.
 */
class LoadNode(
    private val coordinates: List<Int>,
    private val nodeTree: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.ContentNode, Model.ContentNode>,
    private val sort: SortModel.Model.Sort
) : OutcomeUseCase<Model.CatalogueLoad, LoadNode.Error>() {

    /**
     * Resolved lazily from the Kodein container on first access, not when the use case is built.
     */
    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    private val userService: UserService by AndroidDi.getDiContainer().instance()
    private val nodeService: NodeService by AndroidDi.getDiContainer().instance()
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.CatalogueLoad, Error>
        get() = work@{
            val auth = authService.getStoredAuth()
            val username = auth?.username
            // A failed user fetch becomes null here, so it only drops the preferred language and
            // favourites rather than failing the load.
            val user = username?.let { userService.getUser(it).getOrNull() }
            val loggedIn = username != null
            // With no login, no user or no preferred language, the configured signup default
            // language is used.
            val lang = user?.preferredLanguage ?: configModule.coreConfig.signup.defaultLanguage
            var node = nodeTree.findNodeOrNull(coordinates)
            // Coordinates that match no node in the tree stop the load before any network call.
            if (node == null) return@work failure(Error.InvalidCoordinates)
            // Descend through the first two levels, loading missing children on demand
            while (node != null && node.hasChildren && node.coordinates.size < 2) {
                if (node.children == null) {
                    val children = nodeService.getChildrenNodes((node.value).id, lang)
                        .mapError { Error.UnavailableNodes(it) }
                        .getOrAbort()
                    nodeTree.addChildren(node.coordinates, children)
                }
                // Relies on node.children being set once addChildren has run; an empty child list
                // gives null and leads to UnexpectedEmptyNode.
                node = node.children!!.firstOrNull()
            }

            if (node == null) return@work failure(Error.UnexpectedEmptyNode)

            // A null rating means no rating filter is sent with the contents request.
            val rating = GetRatingFilter().invokeWith(ComponentId.SEARCH)
                .mapError {
                    when (it) {
                        is GetRatingFilter.Error.UnavailableRatings -> Error.UnavailableContents(it.error)
                    }
                }
                .getOrAbort()

            // Always requests page 1; the returned count, page and limit travel on in
            // ContentTreeLoad.
            val contents = nodeService.getContents(
                (node.value).id, rating?.let { mutableMapOf("[rating][in]" to it) }, page = 1, sort = sort.param
            )
                .mapError { Error.UnavailableContents(it) }
                .getOrAbort()
            contents.contents.forEach {
                // For anonymous users the canFav, canPlay and isFav flags are left as the service
                // returned them.
                if (loggedIn) {
                    it.canFav = true
                    if (it.type != ContentTypeModel.Model.ContentType.CONTAINER) {
                        it.canPlay = true
                    }
                    // Favourites are matched as strings, so the content id is converted before the
                    // lookup.
                    it.isFav = user?.favorites?.contains(it.id.toString()) ?: false
                }
            }
            success(
                Model.CatalogueLoad(
                    nodeTree,
                    node,
                    Model.ContentTreeLoad(
                        es.dratetor.tiivii.core.util.Model.Tree(contents.contents),
                        contents.count,
                        contents.page,
                        contents.limit,
                        contents.sort
                    )
                )
            )
        }

    /**
     * Each case carries a fixed numeric code (1 to 4) plus its class name, under the catalogue
     * component and load-node use case.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(
        ComponentId.CATALOGUE,
        UseCaseId.LOAD_NODE,
        errorId,
        networkError
    ) {
        data class UnavailableNodes(val error: NetworkError) :
            Error(ErrorId(1, UnavailableNodes::class.simpleName!!), error)

        data class UnavailableContents(val error: NetworkError) :
            Error(ErrorId(2, UnavailableContents::class.simpleName!!), error)

        object InvalidCoordinates : Error(ErrorId(3, InvalidCoordinates::class.simpleName!!))
        object UnexpectedEmptyNode : Error(ErrorId(4, UnexpectedEmptyNode::class.simpleName!!))
    }
}
