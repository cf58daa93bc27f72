package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.core.image.Model as ImageModel
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.kodein.di.instance

internal abstract class ApiResponse {

    @Serializable
    class Content {

        @Serializable
        data class Data(
            val id: Int,
            val type: String,
            val parent: Parent,
        ) {

            @Serializable
            data class Parent(
                @SerialName(ID_PARAM) val id: Int,
            ) {
                companion object {
                    const val ID_PARAM = "id"
                }
            }

            @Serializable
            data class Participant(
                @SerialName(PARTICIPANT_ID_PARAM) val participantId: ParticipantId,
            ) {
                companion object {
                    /**
                     * The "participants_id" key holds the whole participant object, which is
                     * decoded as ParticipantId rather than as a number.
                     */
                    const val PARTICIPANT_ID_PARAM = "participants_id"
                }

                fun toModel(): Model.Content.Participant {
                    // The delegate resolves ImageModule from the DI container on first read, which
                    // happens only when an image file is present.
                    val imageModule: ImageModule by AndroidDi.getDiContainer().instance()
                    // Only the first image is used, and an empty list leaves the participant
                    // without an image.
                    val image = participantId.images.firstOrNull()
                    val name = participantId.name
                    val surname = participantId.surname
                    val type = participantId.type
                    val file = image?.file
                    return Model.Content.Participant(
                        name = name,
                        surname = surname,
                        type = type,
                        image = if (image != null && file != null) {
                            ImageModel.Image(
                                id = file.id,
                                width = file.width,
                                height = file.height,
                                url = imageModule.baseUrl() + file.data.assetUrl,
                                type = ImageModel.Image.Type.OTHER,
                            )
                        } else null,
                    )
                }
            }

            /**
             * No field has a default, so a missing key makes decoding fail.
             */
            @Serializable
            data class ParticipantId(
                @SerialName(ID_PARAM) val id: Int,
                @SerialName(NAME_PARAM) val name: String,
                @SerialName(SURNAME_PARAM) val surname: String,
                @SerialName(TYPE_PARAM) val type: String,
                @SerialName(IMAGES_PARAM) val images: List<Image>,
            ) {
                companion object {
                    const val ID_PARAM = "id"
                    const val NAME_PARAM = "name"
                    const val SURNAME_PARAM = "surname"
                    const val TYPE_PARAM = "type"
                    const val IMAGES_PARAM = "images"
                }
            }
        }
    }

}
