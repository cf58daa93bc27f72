/*
 * Forwards analytics events to the AnalyticsApi taken from the DI container and keeps only whether
 * the call succeeded. Errors stay as the API's NetworkError.
 */
package es.dratetor.tiivii.core.modules.analytics

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Default implementation of [AnalyticsService]; hands every event to [AnalyticsApi].
 */
internal class DefaultAnalyticsService : AnalyticsService {

    private val analyticsApi: AnalyticsApi by AndroidDi.diContainer.instance()

    /**
     * The empty map lambda swaps the API's AnalyticsModel.Event for Unit.
     */
    override suspend fun logEvent(
        username: String?,
        contentId: Int?,
        action: AnalyticsModel.Action,
        keyValue: Pair<String, String>?
    ): Outcome<Unit, NetworkError> =
        analyticsApi.logEvent(username, contentId, action, keyValue).map { }

    /**
     * The API's result is discarded, so failures never reach the caller.
     */
    override suspend fun logApiCall(username: String?, url: String) {
        analyticsApi.logApiCall(username, url)
    }
}
