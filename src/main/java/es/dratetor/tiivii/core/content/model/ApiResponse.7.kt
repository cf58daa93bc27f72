package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.modules.video.model.VideoModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds no state; it only groups the serializable response models under one name.
 */
abstract class ApiResponse {

    @Serializable
    class Content {
        @Serializable
        class Data {
            /**
             * Every property has no default and is non-nullable, so decoding fails if any key is
             * missing or null.
             */
            @Serializable
            data class ParticipantId(

                @SerialName("id")
                val id: Int,

                @SerialName("name")
                val name: String,

                @SerialName("surname")
                val surname: String,

                @SerialName("type")
                val type: String,

                @SerialName("images")
                val images: List<Image>,
            ) {
                /**
                 * Also strict: decoding fails on a missing or null value, even for fields like
                 * charset or description.
                 */
                @Serializable
                data class File(

                    @SerialName("id")
                    val id: Int,

                    @SerialName("storage")
                    val storage: String,

                    @SerialName("private_hash")
                    val privateHash: String,

                    @SerialName("filename_disk")
                    val filenameDisk: String,

                    @SerialName("filename_download")
                    val filenameDownload: String,

                    @SerialName("title")
                    val title: String,

                    @SerialName("type")
                    val type: String,

                    @SerialName("uploaded_by")
                    val uploadedBy: Int,

                    @SerialName("uploaded_on")
                    val uploadedOn: String,

                    @SerialName("charset")
                    val charset: String,

                    @SerialName("filesize")
                    val filesize: Int,

                    @SerialName("width")
                    val width: Int,

                    @SerialName("height")
                    val height: Int,

                    @SerialName("duration")
                    val duration: Int,

                    @SerialName("description")
                    val description: String,

                    @SerialName("location")
                    val location: String,

                    @SerialName("checksum")
                    val checksum: String,

                    @SerialName("data")
                    val data: Data,

                    ) {
                    // Inside File this Data shadows Content.Data, so File.data is decoded with
                    // this shape, not the outer one.
                    @Serializable
                    data class Data(
                        @SerialName("full_url")
                        val fullUrl: String,

                        @SerialName("url")
                        val url: String,

                        @SerialName("asset_url")
                        val assetUrl: String,

                        @SerialName("thumbnails")
                        val thumbnails: List<Thumbnail>,
                    )
                }
            }

            @Serializable
            data class Configuration(

                @SerialName(STREAMING_PARAM)
                val streaming: VideoModel.ApiResponse.VideoUrls,

                @SerialName(VIDEO_RESOURCES_PARAM)
                val videoResources: VideoResources,

                @SerialName(GAMIFICATION_PARAM)
                val gamification: Gamification,

                @SerialName(IFRAME_PARAM)
                val iframeUrl: String,

                ) {
                /**
                 * Renaming a property does not change its JSON key; only changing these values
                 * does.
                 */
                companion object {
                    const val STREAMING_PARAM = "streaming"
                    const val GAMIFICATION_PARAM = "gamification"
                    const val VIDEO_RESOURCES_PARAM = "videoresources"
                    const val IFRAME_PARAM = "iframeUrl"
                }
            }
        }
    }
}
