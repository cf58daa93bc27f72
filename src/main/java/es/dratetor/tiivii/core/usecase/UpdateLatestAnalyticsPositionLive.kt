/*
 * Throttles live-playback analytics logging. Each call returns the timestamp the caller should
 * pass to its next instance, so the five-second spacing only works if that value is chained.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class UpdateLatestAnalyticsPositionLive(
    private val contentId: Int,
    private val lastAnalyticsTimestamp: Long? = null,
) : UseCase<Long?> {

    private val dateService: DateService by AndroidDi.getDiContainer().instance()

    override suspend operator fun invoke(): Long? {
        val now = dateService.currentEpochMillis()
        // Live playback is logged at most once every 5 seconds
        return if (lastAnalyticsTimestamp == null || now >= lastAnalyticsTimestamp + 5000) {
            LogEvent(AnalyticsModel.Action.PlayLive, contentId).invoke()
            now
        } else {
            // When it is too soon, for example last 10000 and now 13000, nothing is logged and
            // 10000 is returned, so the window stays anchored to the last logged event.
            lastAnalyticsTimestamp
        }
    }
}
