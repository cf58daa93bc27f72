/*
 * Holds the video models and the decoded API response that lists DASH and HLS stream URLs.
 * VideoUrls is read from the JSON keys named in its companion, then toModel tags each URL with its
 * stream type and can keep only one type.
 */
package es.dratetor.tiivii.core.modules.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class VideoModel {
    sealed class Model {
        data class Video(
            val url: String,
            val type: Type
        )

        data class ProcessedVideo(
            val url: String,
            val vastUrl: String?,
            val type: Type,
        )

        enum class Type {
            HLS, DASH
        }
    }

    sealed class ApiResponse {
        @Serializable
        data class VideoUrls(
            @SerialName(DASH_SSL_PARAM)
            val dashSsl: List<String>,
            @SerialName(HLS_SSL_PARAM)
            val hlsSsl: List<String>
        ) {
            // Without a type, all DASH URLs come first, followed by all HLS URLs
            fun toModel(type: Model.Type? = null): List<Model.Video> {
                val ret = mutableListOf<Model.Video>()
                if (type == null) {
                    // Each map call is run only for its side effect of adding to ret, so the order
                    // of the source lists is kept.
                    dashSsl.map { ret.add(Model.Video(it, Model.Type.DASH)) }
                    hlsSsl.map { ret.add(Model.Video(it, Model.Type.HLS)) }
                } else {
                    // With type HLS, dashSsl ["a"] and hlsSsl ["b","c"], the result is HLS videos
                    // b then c.
                    when (type) {
                        Model.Type.HLS -> {
                            hlsSsl.map { ret.add(Model.Video(it, Model.Type.HLS)) }
                        }

                        Model.Type.DASH -> dashSsl.map { ret.add(Model.Video(it, Model.Type.DASH)) }
                    }
                }
                return ret
            }

            companion object {
                /**
                 * Both keys must be present when decoding, because neither property has a default
                 * value.
                 */
                const val DASH_SSL_PARAM = "ssl_dash"
                const val HLS_SSL_PARAM = "ssl_hls"
            }
        }
    }
}
