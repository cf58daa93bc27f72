/*
 * Declares the analytics operations that the use cases call, with the same parameters as
 * AnalyticsApi; logEvent reports failure as a NetworkError.
 */
package es.dratetor.tiivii.core.modules.analytics

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Outcome

internal interface AnalyticsService {
    suspend fun logEvent(username: String? = null, contentId: Int? = null, action: AnalyticsModel.Action, keyValue: Pair<String, String>? = null): Outcome<Unit, NetworkError>
    /**
     * Has no return value, so a caller cannot detect a failed API-call log.
     */
    suspend fun logApiCall(username: String?, url: String)
}
