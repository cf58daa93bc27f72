/*
 * Declares the raw backend call that fetches a content id's checkpoints as the API response type,
 * wrapped in an Outcome with NetworkError.
 */
package es.dratetor.tiivii.core.modules.checkpoint

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.util.Outcome

interface CheckpointApi {
    suspend fun getCheckpoints(
        contentId: Int
    ): Outcome<CheckpointModel.ApiResponse.Checkpoints, NetworkError>
}
