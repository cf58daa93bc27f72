/*
 * Holds the domain form of an image, parses type strings from serialized data and converts to the
 * view-layer ViewModel.Image. Unknown type strings fail with a SerializationException instead of
 * mapping to OTHER.
 */
package es.dratetor.tiivii.core.image

import kotlinx.serialization.SerializationException

sealed class Model {

    data class Image(
            val id: Int,
            val width: Int,
            val height: Int,
            val url: String,
            val type: Type
    ) {
        enum class Type {
            POSTER,
            BANNER,
            BACKGROUND,
            OTHER,
            ;

            companion object {
                /**
                 * Matches exact lowercase strings only, so "Poster" or "other" throw and parsing
                 * never yields OTHER.
                 */
                fun parse(value: String): Type {
                    return when (value) {
                        "poster" -> POSTER
                        "banner" -> BANNER
                        "background" -> BACKGROUND
                        else -> throw SerializationException("Unrecognized image type $value")
                    }
                }
            }

            fun toViewModel(): ViewModel.Image.Type = when (this) {
                POSTER -> ViewModel.Image.Type.POSTER
                BANNER -> ViewModel.Image.Type.BANNER
                BACKGROUND -> ViewModel.Image.Type.BACKGROUND
                OTHER -> ViewModel.Image.Type.OTHER
            }
        }

        /**
         * Copies every field unchanged and maps the type through its enum counterpart.
         */
        fun toViewModel(): ViewModel.Image = ViewModel.Image(
                id = id,
                width = width,
                height = height,
                url = url,
                type = type.toViewModel()
        )

    }

}
