/*
 * Fetches one content item's timespots over HTTP, pulling the HTTP module and environment config
 * from the Kodein container. The base URL is built on first use as backendUrl followed by
 * "/sgca/", apiName and "/timespots", and each call appends the content id.
 */
package es.dratetor.tiivii.core.modules.timeline

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultTimelineApi : TimelineApi {
    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Lazily cached base endpoint string
     */
    private val baseEndpoint: String by lazy {
        // Config is resolved inside the lazy block, so the lookup happens only once, on first
        // access.
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        configModule.envConfig.backendUrl + "/sgca/${configModule.envConfig.apiName}/timespots"
    }

    /**
     * Obtains the timespots of the given content, read from the "data" field of the response.
     */
    override suspend fun getTimespots(
        contentId: Int
    ): Outcome<List<TimelineModel.ApiResponse.Timespot>, NetworkError> {
        // For contentId 42 the request goes to baseEndpoint followed by "/42".
        val endpoint = "$baseEndpoint/$contentId"
        return http.getAsOutcome<List<TimelineModel.ApiResponse.Timespot>>(endpoint, "data")
    }
}
