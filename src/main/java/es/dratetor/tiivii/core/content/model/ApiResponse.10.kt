package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.modules.video.model.VideoModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal sealed class ApiResponse {
    @Serializable
    class Content(
        private val data: Data,
    ) {
        @Serializable
        class Data(
            private val geolocation: Geolocation? = null,
            private val configuration: Configuration? = null,
            private val resources: List<ResourceWrapper>,
        ) {
            @Serializable
            class Configuration(
                val streaming: VideoModel.ApiResponse.VideoUrls? = null,
                @SerialName("videoresources")
                val videoResources: VideoResources? = null,
                private val gamification: Gamification? = null,
                val iframeUrl: String? = null,
            )

            @Serializable
            data class Geolocation(
                @SerialName(LATITUDE_PARAM)
                val latitude: Float,
                @SerialName(LONGITUDE_PARAM)
                val longitude: Float,
            ) {

                companion object {
                    /**
                     * JSON keys for the coordinates; changing them changes which fields get
                     * decoded.
                     */
                    internal const val LATITUDE_PARAM = "lat"
                    internal const val LONGITUDE_PARAM = "lng"
                }
            }
        }
    }
}
