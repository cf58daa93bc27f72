/*
 * Declares checkpoint lookups for a content id: the full list as model checkpoints in an Outcome,
 * and one checkpoint at a position.
 */
package es.dratetor.tiivii.core.modules.checkpoint

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.util.Outcome

interface CheckpointService {
    suspend fun getCheckpoints(
        contentId: Int,
    ): Outcome<List<CheckpointModel.Model.Checkpoint>, NetworkError>

    /**
     * The result is a bare nullable value, so a caller cannot tell a failed request from a
     * position with no match.
     */
    suspend fun getCheckpoint(
        contentId: Int,
        posSec: Int
    ): CheckpointModel.Model.Checkpoint?
}
