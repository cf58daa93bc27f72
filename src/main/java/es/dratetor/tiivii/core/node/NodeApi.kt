package es.dratetor.tiivii.core.node

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.ApiResponse
import es.dratetor.tiivii.core.util.Outcome

/**
 * Data-access contract for tiivii navigation nodes. Every
 * method returns an [Outcome]; the failure side carries a
 * [NetworkError].
 */
interface NodeApi {
/**
     * Get the root content nodes of a nodes store.
     * @return An Outcome wrapping a list of [ApiResponse.ContentNode], that are the properties of the root nodes.
     */
    suspend fun getRootNodes(): Outcome<List<ApiResponse.ContentNode>, NetworkError>
/**
     * Get the children of a content.
     * @param parentNodeId The parent content node id.
     * @return An Outcome wrapping a list of [ApiResponse.ContentNode], that are the contents properties.
     */
    suspend fun getChildrenNodes(parentNodeId: Int): Outcome<List<ApiResponse.ContentNode>, NetworkError>
/**
     * Get the contents of a node.
     * @param nodeId The id of the node.
     * @param filters Filters criteria. Optional.
     * @param limit The number of contents per page. Default: [NodeService.DEFAULT_CONTENT_LIMIT]
     * @param page The page number.
     * @param sort The sort value sent to the backend.
     * @return An Outcome wrapping the [ApiResponse.NodeContentsLoad], with paging and contents.
     */
    suspend fun getContents(nodeId: Int, filters: Map<String, String>?, limit: Int, page: Int, sort: String): Outcome<ApiResponse.NodeContentsLoad, NetworkError>
}
