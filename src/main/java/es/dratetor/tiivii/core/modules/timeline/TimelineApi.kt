/*
 * Declares how to load a content item's timespots by its numeric id, returning an Outcome of
 * either the timespot list or a NetworkError.
 */
package es.dratetor.tiivii.core.modules.timeline

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.util.Outcome

interface TimelineApi {
    /**
     * Obtains the timespots of the given content.
     */
    suspend fun getTimespots(
        contentId: Int
    ): Outcome<List<TimelineModel.ApiResponse.Timespot>, NetworkError>
}
