/*
 * Defines the catalogue's display types: tree nodes and content entries. Both implement Nestable,
 * exposing a display name and a hasChildren() check, so code written against Nestable can handle
 * either kind.
 */
package es.dratetor.tiivii.core.features.catalogue.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.util.Nestable

sealed class ViewModel {

    /**
     * _hasChildren is private, so callers read it only through hasChildren(), and name reports
     * nodeName.
     */
    data class ContentNode(
        val nodeName: String,
        private val _hasChildren: Boolean
    ) : Nestable {
        override val name: String
            get() = nodeName
        override fun hasChildren(): Boolean = _hasChildren
    }

    /**
     * isFav is a var, so a favourite toggle can change it in place. As a constructor property it
     * takes part in equals and hashCode, so changing it alters how the item compares to others.
     */
    data class Content(
        val id: Int,
        val title: String,
        val subtitle: String?,
        val score: Float,
        val canPlay: Boolean,
        val canFav: Boolean,
        var isFav: Boolean,
        val type: ContentTypeModel.ViewModel.ContentType,
        val background: es.dratetor.tiivii.core.image.ViewModel.Image?,
        val banner: es.dratetor.tiivii.core.image.ViewModel.Image?,
        val poster: es.dratetor.tiivii.core.image.ViewModel.Image?,
        val _hasChildren: Boolean,
        val parentId: Int?
    ) : Nestable {

        override fun hasChildren(): Boolean = _hasChildren
        override val name: String
            get() = title
    }
}
