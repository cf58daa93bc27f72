/*
 * Declares the remote calls for board rankings and user stats. Each returns a raw ApiResponse
 * model or a NetworkError, wrapped in an Outcome.
 */
package es.dratetor.tiivii.core.userstats

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.userstats.UserStatsModel.ApiResponse
import es.dratetor.tiivii.core.util.Outcome

interface UserStatsApi {
    suspend fun getBoardRankings(id: Int): Outcome<ApiResponse.Rankings, NetworkError>
    suspend fun getUserStats(username: String): Outcome<ApiResponse.UserStats, NetworkError>
}
