/*
 * Fetches video playback URLs from the backend and returns each result as an Outcome of VideoUrls
 * or a NetworkError. The HTTP module and the config are resolved from the Kodein container. The
 * endpoint base is built once, on the first request, and both calls go through the CORE client.
 */
package es.dratetor.tiivii.core.modules.video

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.modules.video.model.VideoModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class DefaultVideoApi : VideoApi {

    private val http: HttpModule by AndroidDi.diContainer.instance<HttpModule>()

    /**
     * Resolved lazily, so the config is read only when the first request is made; for example,
     * backendUrl B and apiName N give B/s2/N.
     */
    private val baseEndpoint: String by lazy {
        val config: ConfigModule by AndroidDi.diContainer.instance()
        config.envConfig.backendUrl + "/s2/" + config.envConfig.apiName
    }

    /**
     * The smil value is put into the query string exactly as it was passed in.
     */
    override suspend fun getVodUrls(smil: String): Outcome<VideoModel.ApiResponse.VideoUrls, NetworkError> =
        http.getAsOutcome<VideoModel.ApiResponse.VideoUrls>(
            endpoint = "$baseEndpoint/vod?smil=$smil",
            client = HttpModule.Companion.HttpClients.CORE,
        )

    override suspend fun getStreamUrls(
        streamer: String,
        type: VideoModel.Model.Type?,
    ): Outcome<VideoModel.ApiResponse.VideoUrls, NetworkError> =
        http.getAsOutcome<VideoModel.ApiResponse.VideoUrls>(
            endpoint = "$baseEndpoint/basiclive/$streamer",
            client = HttpModule.Companion.HttpClients.CORE,
        )
}
