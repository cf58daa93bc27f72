/*
 * Fetches a content id's checkpoints from the injected API and caches them per content id, sorted
 * by timestamp, in memory. getCheckpoints calls the API every time and refreshes the cache, while
 * getCheckpoint fetches only when the id is uncached and then looks up a position.
 */
package es.dratetor.tiivii.core.modules.checkpoint

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultCheckpointService : CheckpointService {
    private val checkpointApi: CheckpointApi by AndroidDi.diContainer.instance()

    // Checkpoints per content id, sorted by timestamp
    private var checkpointsMap = mutableMapOf<Int, List<CheckpointModel.Model.Checkpoint>>()

    override suspend fun getCheckpoints(contentId: Int): Outcome<List<CheckpointModel.Model.Checkpoint>, NetworkError> {
        return checkpointApi.getCheckpoints(contentId).map {
            val result = it.toModel().sortedBy { it.timestamp }
            // Replaces any cached list for this id, so later getCheckpoint calls reuse it without
            // a request.
            checkpointsMap[contentId] = result
            return@map result
        }
    }

    override suspend fun getCheckpoint(
        contentId: Int,
        posSec: Int
    ): CheckpointModel.Model.Checkpoint? {
        // A failed fetch is cached as an empty list, so later lookups for that id return null
        // without calling the API again.
        if (checkpointsMap.containsKey(contentId).not()) checkpointsMap[contentId] =
            checkpointApi.getCheckpoints(contentId).map { it.toModel() }.getOrNull()
                ?.sortedBy { it.timestamp }
                ?: emptyList()
        // Only an exact match counts: with posSec 30, a checkpoint at timestamp 30 is returned,
        // but one at 29 or 31 is not.
        return checkpointsMap[contentId]?.find { it.timestamp == posSec.toLong() }
    }


}
