package es.dratetor.tiivii.core.node

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.Model
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.Outcome

/**
 * Service for the tiivii node domain.
 *
 * Access to the nodes of a tiivii node and their content; build of content tree of a node.
 *
 * All outcomes flow through [es.dratetor.tiivii.core.util.Outcome]; errors are
 * [es.dratetor.tiivii.core.error.NetworkError] values.
 */
interface NodeService {
	/**
	 * Get the root nodes of an content tree.
	 * @param language 	Language of the returned data.
	 * @return An Outcome wrapping a list of [Model.ContentNode], that are the properties of the root nodes.
	 */
	suspend fun getRootNodes(language: String): Outcome<List<Model.ContentNode>, NetworkError>

	/**
	 * Get the children of a node.
	 * @param parentNodeId The parent node id.
	 * @param language		Language of the returned data.
	 * @return An Outcome wrapping a list of [Model.ContentNode], that are the children nodes properties.
	 */
	suspend fun getChildrenNodes(parentNodeId: Int, language: String): Outcome<List<Model.ContentNode>, NetworkError>

/**
	 * Get the contents of a node.
	 * @param nodeId The id of the node.
	 * @param filters Filters criteria. Optional.
	 * @param limit The number of contents per page. Default: [DEFAULT_CONTENT_LIMIT].
	 * @param page The page number.
	 * @param sort The order in which you wish to receive the content. Optional.
	 * @return An Outcome wrapping the [Model.NodeContentsLoad], with paging and contents.
	 */
	suspend fun getContents(
		nodeId: Int,
		filters: Map<String,String>? = null,
		limit: Int = DEFAULT_CONTENT_LIMIT,
		page: Int,
		sort: String? = defaultContentSort.param
	): Outcome<Model.NodeContentsLoad, NetworkError>

	/**
	 * These values back the default arguments of getContents. Changing them changes every call
	 * that omits those arguments, and the sort also changes the null fallback in
	 * DefaultNodeService.
	 */
	companion object {
		// Page size used only when the caller omits limit. A caller passing its own limit gets no
		// cap from this value, and NodeApi itself takes limit without a default.
		const val DEFAULT_CONTENT_LIMIT = 100
		/**
		 * The sort applied to a node's contents when the caller doesn't
		 * specify one. Most recent first.
		 */
		public val defaultContentSort: SortModel.Model.Sort = SortModel.Model.Sort.mostRecentFirst
	}
}
