/*
 * Describes the serialized interest payload and turns it into the domain Model.Interest, building
 * the image URL from the injected ImageModule's base endpoint.
 */
package es.dratetor.tiivii.core.interest.model

import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.kodein.di.instance

internal sealed class ApiResponse {

    @Serializable
    class Interest(
        @SerialName(ID_PARAM)
        private val id: Int,
        @SerialName(NAME_PARAM)
        private val name: String,
        @SerialName(IMAGE_PARAM)
        private val image: es.dratetor.tiivii.core.image.ApiResponse.Image,
    ) {

        /**
         * JSON keys used by the SerialName annotations above; renaming one changes which payload
         * field fills that property.
         */
        companion object {
            const val ID_PARAM = "id"
            const val IMAGE_PARAM = "image"
            const val NAME_PARAM = "name"
        }

        fun toModel(): Model.Interest {
            // The lookup runs within each toModel call, so the DI container must be ready before
            // any response is converted.
            val imageModule by AndroidDi.diContainer.instance<ImageModule>()
            // The URL is plain concatenation with no separator added: base "b/" and asset "a.jpg"
            // give "b/a.jpg"; the image type is set to OTHER every time.
            return Model.Interest(
                id = id,
                name = name,
                image = es.dratetor.tiivii.core.image.Model.Image(
                    id = image.id,
                    width = image.width,
                    height = image.height,
                    url = imageModule.baseEndpoint + image.data.assetUrl,
                    type = es.dratetor.tiivii.core.image.Model.Image.Type.OTHER
                )
            )
        }

    }

}
