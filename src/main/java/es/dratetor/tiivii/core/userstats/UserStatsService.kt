/*
 * Declares the app-facing contract for rankings and user stats, which returns mapped Model types.
 * getUserStats takes a hitCache flag about cached results.
 */
package es.dratetor.tiivii.core.userstats

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.userstats.UserStatsModel.Model
import es.dratetor.tiivii.core.util.Outcome

interface UserStatsService {
    suspend fun getBoardRankings(id: Int): Outcome<Model.Rankings, NetworkError>
    suspend fun getUserStats(
        username: String,
        hitCache: Boolean
    ): Outcome<Model.UserStats, NetworkError>
}
