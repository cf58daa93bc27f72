/*
 * Reports video-on-demand progress in 5% steps. It logs a Play event only when the step rises
 * above the last one reported, and callers feed the returned percent back in.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.UseCase

class UpdateLatestAnalyticsPositionVod(
    private val contentId: Int,
    private val posMs: Long,
    private val durationMs: Long?,
    private val lastAnalyticsPercent: Int? = null,
) : UseCase<Int?> {
    override suspend operator fun invoke(): Int? {
        return if(durationMs != null) {
            // Played percentage, rounded down to a multiple of 5
            val percent = (((if(posMs == 0L || (durationMs != null && durationMs == 0L)) 0L else ((posMs * 100 / durationMs!!)))/5).toInt()) * 5
            // For example, pos 37000 and duration 100000 give 37, then 7*5 = 35. Zero, repeated or
            // backward steps log nothing.
            if(percent > 0 && (lastAnalyticsPercent == null || percent > lastAnalyticsPercent)) {
                LogEvent(AnalyticsModel.Action.Play(percent), contentId).invoke()
            }
            percent
        }
        else null
    }
}
