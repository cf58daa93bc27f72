/*
 * Holds the view-layer image and builds sized image URLs from it, taking the default quality from
 * config when none is given. Width-only or height-only requests derive the other side from the
 * stored aspect ratio, and toModel converts back to Model.Image.
 */
package es.dratetor.tiivii.core.image

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

sealed class ViewModel {

    data class Image(
            val id: Int,
            val width: Int,
            val height: Int,
            val url: String,
            val type: Type
    ) {

        fun urlForSize(pixelWidth: Int, pixelHeight: Int, quality: Int? = null): String {
            val configModule: ConfigModule by AndroidDi.diContainer.instance()
            val qal: Int = quality ?: configModule.coreConfig.content.defaultImageQuality
            // Cuts off any existing query from "?w" onward so repeated calls don't stack
            // parameters; for example, "a.jpg?w=10" at 200x100 and quality 80 gives
            // "a.jpg?w=200&h=100&q=80&f=crop".
            return "${if (url.contains("?w")) url.substring(0, url.indexOf("?w")) else url}" +
                    "?w=$pixelWidth&h=$pixelHeight&q=$qal&f=crop"
        }

        fun urlForWidth(pixelWidth: Int, quality: Int? = null): String {
            // Integer math truncates: a 1000x1500 image asked for at width 301 gets height
            // 301*1500/1000 = 451.
            return urlForSize(pixelWidth, pixelWidth * height / width, quality)

        }

        fun urlForHeight(pixelHeight: Int, quality: Int? = null): String {
            return urlForSize(pixelHeight * width / height, pixelHeight, quality)
        }

        enum class Type {
            POSTER,
            BANNER,
            BACKGROUND,
            OTHER,

            ;

            internal fun toViewModel(): Model.Image.Type = when (this) {
                POSTER -> Model.Image.Type.POSTER
                BANNER -> Model.Image.Type.BANNER
                BACKGROUND -> Model.Image.Type.BACKGROUND
                OTHER -> Model.Image.Type.OTHER
            }

        }

        internal fun toModel(): Model.Image = Model.Image(
                id = id,
                width = width,
                height = height,
                url = url,
                type = type.toViewModel()
        )
    }
}
