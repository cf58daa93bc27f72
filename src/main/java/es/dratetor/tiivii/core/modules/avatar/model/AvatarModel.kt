/*
 * Groups the avatar shapes for three layers: the serialized API record, the domain model and the
 * view model. toModel turns API records into models and builds the full image URL from an injected
 * ImageModule. Models and view models copy the same three fields back and forth.
 */
package es.dratetor.tiivii.core.modules.avatar.model

import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.kodein.di.instance

sealed class AvatarModel {
    sealed class ApiResponse {
        @Serializable
        class Avatar(
            @SerialName(ID_PARAM) private val id: Int,
            @SerialName(IMAGE_PARAM) private val image: es.dratetor.tiivii.core.image.ApiResponse.Image
        ) {
            fun toModel(): Model.Avatar {
                val imageModule: ImageModule by AndroidDi.diContainer.instance()

                return Model.Avatar(
                    id = id,
                    url = "${imageModule.baseEndpoint}${image.data.assetUrl}",
                    imageId = image.id
                )
            }

            companion object {
                /**
                 * These names are the JSON keys the serializer reads for the id and image fields.
                 */
                const val ID_PARAM = "id"
                const val IMAGE_PARAM = "image"
            }
        }
    }

    sealed class Model {
        data class Avatar(
            val id: Int,
            val url: String,
            val imageId: Int
        ) {
            fun toViewModel(): ViewModel.Avatar {
                return ViewModel.Avatar(
                    id = id,
                    url = url,
                    imageId = imageId
                )
            }
        }
    }

    class ViewModel {
        data class Avatar(
            val id: Int,
            val url: String,
            val imageId: Int
        ) {
            internal fun toModel(): Model.Avatar {
                return Model.Avatar(
                    id = id,
                    url = url,
                    imageId = imageId
                )
            }
        }
    }
}
