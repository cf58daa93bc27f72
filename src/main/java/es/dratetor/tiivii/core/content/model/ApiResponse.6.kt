package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only groups the nested types; Content and the classes inside it do not extend this sealed class.
 */
sealed class ApiResponse {

    /**
     * kotlinx.serialization still encodes and decodes private constructor properties.
     */
    @Serializable
    data class Content(private val data: Data) {

        @Serializable
        data class Data(
            private val id: Int,
            private val title: String,
            private val description: String,
            private val type: String
        ) {

            @Serializable
            data class ParticipantId(
                private val id: Int,
                private val type: String
            ) {

                @Serializable
                data class File(
                    val id: Int,
                    val storage: String?,
                    val privateHash: String?,
                    val filenameDisk: String?,
                    val filenameDownload: String?,
                    val title: String?,
                    val type: String?,
                    val uploadedBy: Int,
                    val uploadedOn: String?,
                    val charset: String?,
                    val fileSize: Int,
                    val width: Int,
                    val height: Int,
                    val duration: Int,
                    val description: String?,
                    val location: String?,
                    val checksum: String?,
                    val data: Data?
                ) {

                    /**
                     * Inside File this name shadows the outer Data, so File.data decodes into this
                     * type.
                     */
                    @Serializable
                    data class Data(
                        @SerialName(FULL_URL_PARAM)
                        val fullUrl: String,
                        @SerialName(URL_PARAM)
                        val url: String,
                        @SerialName(ASSET_URL_PARAM)
                        val assetUrl: String,
                        @SerialName(THUMBNAILS_PARAM)
                        val thumbnails: List<Thumbnail>
                    ) {

                        @Serializable
                        data class Thumbnail(
                            @SerialName(KEY_PARAM)
                            val key: String,
                            @SerialName(URL_PARAM)
                            val url: String,
                            @SerialName(RELATIVE_URL_PARAM)
                            val relativeUrl: String,
                            @SerialName(DIMENSION_PARAM)
                            val dimension: String,
                            @SerialName(WIDTH_PARAM)
                            val width: Int,
                            @SerialName(HEIGHT_PARAM)
                            val height: Int
                        ) {
                            companion object {
                                const val KEY_PARAM = "key"
                                const val URL_PARAM = "url"
                                const val RELATIVE_URL_PARAM = "relative_url"
                                const val DIMENSION_PARAM = "dimension"
                                const val WIDTH_PARAM = "width"
                                const val HEIGHT_PARAM = "height"
                            }
                        }

                        companion object {
                            const val FULL_URL_PARAM = "full_url"
                            const val URL_PARAM = "url"
                            const val ASSET_URL_PARAM = "asset_url"
                            const val THUMBNAILS_PARAM = "thumbnails"
                        }
                    }
                }
            }
        }
    }

}
