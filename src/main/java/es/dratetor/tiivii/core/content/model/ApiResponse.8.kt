package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.modules.video.model.VideoModel.ApiResponse.VideoUrls
import es.dratetor.tiivii.core.util.IntListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {
    @Serializable
    class Content {
        @Serializable
        class Data(
            private val configuration: Configuration,
            private val resources: List<ResourceWrapper>
        ) {
            @Serializable
            data class Configuration(
                val streaming: VideoUrls? = null,
                val videoResources: VideoResources? = null,
                val gamification: Gamification? = null,
                val iframeUrl: String? = null
            ) {
                @Serializable
                data class VideoResources(
                    @SerialName(URL_PARAM)
                    val url: String,
                    @SerialName(NIMBLE_URLS_PARAM)
                    val nimbleUrls: VideoUrls? = null
                ) {
                    companion object {
                        const val URL_PARAM = "url"
                        const val NIMBLE_URLS_PARAM = "nimble_urls"
                    }
                }

                @Serializable
                data class Gamification(
                    @SerialName(REQUIREMENTS_PARAM)
                    @Serializable(IntListSerializer::class)
                    val requirements: List<Int>? = emptyList(),
                    @SerialName(IN_GAME_PARAM)
                    val inGame: InGame? = null,
                    @SerialName(GAME_BUNCH_PARAM)
                    val gameBunch: GameBunch? = null
                ) {
                    companion object {
                        /**
                         * The JSON key "blockingAchievement" is read into requirements. Changing
                         * this constant changes the expected wire key, not the property name.
                         */
                        const val REQUIREMENTS_PARAM = "blockingAchievement"
                        const val IN_GAME_PARAM = "ingame"
                        const val GAME_BUNCH_PARAM = "gamebunch"
                    }
                }
            }
        }
    }
}
