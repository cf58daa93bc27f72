/*
 * Declares the network-level analytics calls: one logs a user action, optionally with a content id
 * and a key-value pair, and the other logs a requested URL.
 */
package es.dratetor.tiivii.core.modules.analytics

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome

internal interface AnalyticsApi {
    /**
     * On success this returns the built AnalyticsModel.Event, where the service layer's logEvent
     * returns Unit.
     */
    suspend fun logEvent(username: String? = null, contentId: Int? = null, action: AnalyticsModel.Action, keyValue: Pair<String, String>? = null): Outcome<AnalyticsModel.Event, NetworkError>
    suspend fun logApiCall(username: String?, url: String)
}
