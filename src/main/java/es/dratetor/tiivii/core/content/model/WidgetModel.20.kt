package es.dratetor.tiivii.core.content.model

import androidx.annotation.Keep
import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.core.layout.model.layoutconfig.parseAlphaHexOrNull
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import org.kodein.di.instance

@Keep
abstract class WidgetModel {

    abstract class ApiResponse {

        @Keep
        @Serializable
        class Widget(
            val id: Int,
            private val title: String,
            private val textColor: String
        ) {

            @Keep
            @Serializable
            sealed class Data {

                abstract fun toModel(): Model.Widget.Data

                /**
                 * "filter" is the type name the polymorphic JSON must carry to decode into this
                 * subclass of the sealed Data.
                 */
                @SerialName("filter")
                @Keep
                @Serializable
                data class Widget(
                    val id: Int,
                    val title: String,
                    @SerialName(IMAGE_PARAM) val image: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                    @SerialName(COLOR_PARAM) val color: String?,
                    @SerialName(TEXT_COLOR_PARAM) val textColor: String?
                ) : Data() {

                    companion object {
                        /**
                         * id and title are serialized under their property names, which already
                         * equal these keys, so they need no SerialName.
                         */
                        const val ID_PARAM: String = "id"
                        const val TITLE_PARAM: String = "title"
                        const val IMAGE_PARAM: String = "backgroundimage"
                        const val COLOR_PARAM: String = "backgroundcolor"
                        const val TEXT_COLOR_PARAM: String = "textcolor"
                    }

                    override fun toModel(): Model.Widget.Data.Widget {
                        // The image module is resolved from the global container on each
                        // conversion, so the container must be set up before any toModel call.
                        val diContainer = AndroidDi.diContainer
                        val imageModule: ImageModule by diContainer.instance()
                        return Model.Widget.Data.Widget(
                            id = id,
                            title = title,
                            image = image?.let {
                                // The URL is plain concatenation with no separator added, so
                                // either baseEndpoint or assetUrl must supply the slash. Every
                                // image built here is typed BACKGROUND.
                                es.dratetor.tiivii.core.image.Model.Image(
                                    it.id,
                                    it.width,
                                    it.height,
                                    imageModule.baseEndpoint + it.data.assetUrl,
                                    es.dratetor.tiivii.core.image.Model.Image.Type.BACKGROUND
                                )
                            },
                            color = parseAlphaHexOrNull(color),
                            textColor = parseAlphaHexOrNull(textColor)
                        )
                    }
                }
            }

            companion object {

                object ContentListDeserializer :
                    JsonTransformingSerializer<List<Data>>(ListSerializer(Data.serializer())) {

                    // A single element is wrapped into a one-element list
                    override fun transformDeserialize(element: JsonElement): JsonElement {
                        // Arrays pass through unchanged, so an empty array decodes to an empty
                        // list rather than failing.
                        return if (element !is JsonArray) {
                            JsonArray(listOf(element))
                        } else {
                            element
                        }
                    }
                }

                @Keep
                @Serializable
                data class Meta (
                    @SerialName(FILTER_COUNT_PARAM) val filterCount: Int
                ) {
                    companion object {
                        const val FILTER_COUNT_PARAM = "filter_count"
                    }
                }
            }
        }
    }
}
