/*
 * Holds the view-side content record that Model.Content.toViewModel builds, with images and type
 * already converted. It implements Nestable so tree views can read its name and children flag; the
 * private constructor leaves ViewModel a namespace only.
 */
package es.dratetor.tiivii.core.features.content.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.util.Nestable

abstract class ViewModel private constructor(){

    data class Content(
        val id: Int,
        val title: String,
        val type: ContentTypeModel.ViewModel.ContentType,
        val background: es.dratetor.tiivii.core.image.ViewModel.Image?,
        val banner: es.dratetor.tiivii.core.image.ViewModel.Image?,
        val poster: es.dratetor.tiivii.core.image.ViewModel.Image?,
        val score: Float,
        val votes: Int,
        val rating: String,
        val _hasChildren: Boolean
        ): Nestable {
        /**
         * The children flag is copied from the domain Content, not worked out from any child list.
         */
        override fun hasChildren() = _hasChildren


        override val name: String
           get() = title


    }
}
