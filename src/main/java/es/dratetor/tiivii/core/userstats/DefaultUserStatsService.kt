/*
 * Gets board rankings and per-user stats from an injected UserStatsApi and maps the raw API
 * responses into Model types. Rankings go straight to the API on every call. User stats go through
 * a TimedCache keyed by username, which only calls the API when its fallback is invoked.
 */
package es.dratetor.tiivii.core.userstats

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.userstats.UserStatsModel.Model
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TimedCache
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultUserStatsService : UserStatsService {

    private val userStatsApi: UserStatsApi by AndroidDi.diContainer.instance()
    private val userStatsCache =
        TimedCache<String, Model.UserStats>(3600L)

    /**
     * Each ranking entry goes through toModel with the fixed text "{unknown}", where getUserStats
     * passes the real username. The board is reduced to its id.
     */
    override suspend fun getBoardRankings(id: Int): Outcome<Model.Rankings, NetworkError> {
        return userStatsApi.getBoardRankings(id).map { rankings ->
            Model.Rankings(
                board = rankings.board.id,
                rankings = rankings.rankings.map { it.toModel("{unknown}") },
                limit = rankings.limit,
                page = rankings.page,
            )
        }
    }

    /**
     * hitCache is inverted into the cache's override flag. The fallback lambda does the network
     * fetch and mapping.
     */
    override suspend fun getUserStats(
        username: String,
        hitCache: Boolean
    ): Outcome<Model.UserStats, NetworkError> =
        userStatsCache.get(username, override = !hitCache, fallback = {
            userStatsApi.getUserStats(username).map { stats ->
                val achievements = stats.accomplishments?.achievements?.map { it.content.toModel(it.accomplishmentTimeSec) }
                // Achievements are mapped first so each reward can be linked to the achievement
                // with the same id. The link stays null when no id matches.
                val rewards = stats.accomplishments?.rewards?.map { rewardWrapper ->
                    rewardWrapper.content.toModel(username).copy(achievement = achievements?.firstOrNull { it.id == rewardWrapper.content.achievement?.id })
                }
                // Missing accomplishment lists become empty lists. Missing ranking data leaves
                // boardId and ranking null.
                Model.UserStats(
                    achievements = achievements.orEmpty(),
                    rewards = rewards.orEmpty(),
                    closestAchievement = stats.closestAchievement?.toModel(),
                    boardId = stats.consumerRanking?.board?.id,
                    ranking = stats.consumerRanking?.ranking?.toModel(username)
                )
            }
        })

}
