package es.dratetor.tiivii.core.node

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.Model
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Default implementation of [NodeService] backed by [NodeApi].
 *
 * Resolves [NodeApi] from the application-wide DI container via
 * [AndroidDi.diContainer] and maps the ApiResponse entities to the
 * Model layer.
 */
class DefaultNodeService(): NodeService {

    /**
     * Resolved lazily from the container on first use, not at construction, so a missing NodeApi
     * binding only fails when a method is first called.
     */
    private val nodeApi: NodeApi by AndroidDi.diContainer.instance()

    /**
     * @see NodeService.getRootNodes
     */
    override suspend fun getRootNodes(
        language: String
    ): Outcome<List<Model.ContentNode>, NetworkError> =
        nodeApi.getRootNodes().map { list -> list.map { it.toModel(language) } }

    /**
     * @see NodeService.getChildrenNodes
     */
    override suspend fun getChildrenNodes(
        parentNodeId: Int,
        language: String
    ): Outcome<List<Model.ContentNode>, NetworkError> =
        nodeApi.getChildrenNodes(parentNodeId).map { list -> list.map { it.toModel(language) } }

    /**
     * @see NodeService.getContents
     */
    override suspend fun getContents(
        nodeId: Int,
        filters: Map<String, String>?,
        limit: Int,
        page: Int,
        sort: String?
    ): Outcome<Model.NodeContentsLoad, NetworkError> {
        // When the caller didn't pick a sort, apply the default one.
        val resolvedSort = sort ?: NodeService.defaultContentSort.param
        // NodeApi needs a non-null sort. The interface default covers only an omitted argument, so
        // an explicit null lands here and gets the same default.
        return nodeApi.getContents(nodeId, filters, limit, page, resolvedSort)
            .map { load -> load.toModel() }
    }
}
