package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Nested content model: the content wrapper, its data entry, the resource wrapper, and the
// resource and metadata types beneath them. The serializers for these types are generated
// by the compiler.
abstract class ApiResponse {
    @Serializable
    class Content {

        @Serializable
        data class Data(
            val id: Int,
            val type: String
        ) {

            @Serializable
            data class ResourceWrapper(
                @SerialName(DIRECTUS_ID_PARAM) val file: Resource
            ) {

                /**
                 * Metadata defaults to null, so a resource whose JSON lacks the metadata key still
                 * decodes.
                 */
                @Serializable
                data class Resource(
                    @SerialName(ID_PARAM) val id: Int,
                    @SerialName(TYPE_PARAM) val type: String,
                    @SerialName(METADATA_PARAM) val metadata: Metadata? = null
                ) {

                    @Serializable
                    data class Metadata(
                        @SerialName(SMIL_PARAM) val smil: String? = null
                    ) {
                        companion object {
                            const val SMIL_PARAM = "smil"
                        }
                    }

                    companion object {
                        const val ID_PARAM = "id"
                        const val TYPE_PARAM = "type"
                        const val METADATA_PARAM = "metadata"
                    }
                }

                companion object {
                    /**
                     * The JSON key is read into the property named file, so the key name and the
                     * property name differ.
                     */
                    const val DIRECTUS_ID_PARAM = "directus_files_id"
                }
            }
        }
    }
}
