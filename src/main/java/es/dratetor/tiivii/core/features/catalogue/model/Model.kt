/*
 * Holds catalogue data: a tree of content nodes with a selected node and that node's content tree,
 * flat or tree-shaped paged content with sort state, and the leaf values stored in those trees.
 * Content and ContentNode implement NodeValue so Tree and Node can hold them and turn each one
 * into its ViewModel counterpart.
 */
package es.dratetor.tiivii.core.features.catalogue.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.Model.Node
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.NodeValue

sealed class Model {

    data class CatalogueLoad(
        val nodeTree: Tree<ViewModel.ContentNode, ContentNode>,
        val selectedNode: Node<ViewModel.ContentNode, ContentNode>,
        val nodeContents: ContentTreeLoad
    )

    data class NodeContentsLoad(
        val contents: List<Content>,
        val count: Int,
        val page: Int,
        val limit: Int,
        val sort: SortModel.Model.Sort
    ) {
        /**
         * True while the items covered through this page, (page + 1) * limit, are fewer than
         * count: page 1, limit 20, count 45 gives 40 < 45, true; page 2 gives 60, false.
         */
        fun hasMoreContent(): Boolean {
            return (page * limit + limit) < count
        }
    }

    data class ContentTreeLoad(
        val contents: Tree<ViewModel.Content, Content>,
        val count: Int,
        val page: Int,
        val limit: Int,
        val sort: SortModel.Model.Sort,
        val selectedNode: Node<ViewModel.Content, Content>? = null
    ) {
        /**
         * Same paging rule as NodeContentsLoad.hasMoreContent.
         */
        fun hasMoreContent(): Boolean {
            return (page * limit + limit) < count
        }
    }

    /**
     * canPlay, canFav and isFav are var and nullable, so they can be filled in after construction.
     */
    data class Content(
        val id: Int,
        val title: String,
        val subtitle: String?,
        val score: Float,
        val type: ContentTypeModel.Model.ContentType,
        val background: Image?,
        val banner: Image?,
        val poster: Image?,
        val parentId: Int?,
        var canPlay: Boolean? = null,
        var canFav: Boolean? = null,
        var isFav: Boolean? = null,
        private val hasChildren: Boolean
    ) : NodeValue<ViewModel.Content> {

        override val name: String get() = title

        override fun hasChildren() = hasChildren

        /**
         * Flags that are still null become false. Each image is mapped only when present.
         */
        override fun toViewModel(): ViewModel.Content = ViewModel.Content(
            id = id,
            title = title,
            subtitle = subtitle,
            score = score,
            canPlay = canPlay ?: false,
            canFav = canFav ?: false,
            isFav = isFav ?: false,
            type = type.toViewModel(),
            background = background?.toViewModel(),
            banner = banner?.toViewModel(),
            poster = poster?.toViewModel(),
            _hasChildren = hasChildren,
            parentId = parentId
        )
    }

    data class ContentNode(
        val id: Int,
        override val name: String,
        val filters: Map<String, String>,
        private val _hasChildren: Boolean
    ) : NodeValue<ViewModel.ContentNode> {

        override fun hasChildren() = _hasChildren

        /**
         * Only the name and the children flag are carried over; id and filters stay in the model.
         */
        override fun toViewModel(): ViewModel.ContentNode =
            ViewModel.ContentNode(nodeName = name, _hasChildren = _hasChildren)
    }
}
