/*
 * Describes user statistics in three layers: kotlinx.serialization classes decoded from the API
 * JSON, plain domain models, and view models built from them. The companion constants hold the
 * JSON key names, and the @SerialName annotations use them to map snake_case keys onto Kotlin
 * properties. Ranking data flows through the layers in order: ApiResponse.Ranking.toModel produces
 * Model.Ranking, and Model.Ranking.toViewModel produces ViewModel.Ranking.
 */
package es.dratetor.tiivii.core.userstats

import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Modelo con 3 capas:
 *  1. ApiResponse: usamos @Serializable para el mapeo de las respuestas de la API.
 *  2. Model: usamos la información de los ApiResponse para crear el modelo de dominio real de la app
 *  3. ViewModel: combinamos objetos Model para crear el ViewModel.
 */
sealed class UserStatsModel {
    sealed class ApiResponse {
        /**
         * The "achievement_id" key carries a whole Achievement object rather than a bare id. The
         * obtainment time stays null when the key is absent.
         */
        @Serializable
        data class AchievementWrapper(
            @SerialName(CONTENT_PARAM) val content: GameModel.ApiResponse.Achievement,
            @SerialName(ACCOMPLISHMENT_TIME_PARAM) val accomplishmentTimeSec: Long? = null
        ) {
            companion object {
                const val CONTENT_PARAM = "achievement_id"
                const val ACCOMPLISHMENT_TIME_PARAM = "obtainment_datetime"
            }
        }

        @Serializable
        data class RewardWrapper(
            @SerialName(CONTENT_PARAM) val content: GameModel.ApiResponse.Reward,
        ) {
            companion object {
                const val CONTENT_PARAM = "reward_id"
            }
        }

        @Serializable
        data class Board(
            val id: Int
        ) {
            companion object {
                const val ID_PARAM = "id"
            }
        }

        /**
         * Every field has a default, so a response missing any of these keys still decodes, with
         * that field left null.
         */
        @Serializable
        data class UserStats(
            val accomplishments: Accomplishments? = null,
            @SerialName(CLOSEST_ACHIEVEMENT_PARAM) val closestAchievement: GameModel.ApiResponse.Achievement? = null,
            @SerialName(CONSUMER_RANKING_PARAM) val consumerRanking: ConsumerRanking? = null
        ) {
            companion object {
                const val ACCOMPLISHMENTS_PARAM = "accomplishments"
                const val CLOSEST_ACHIEVEMENT_PARAM = "closest_achievement"
                const val CONSUMER_RANKING_PARAM = "consumer_ranking_position"
            }

            @Serializable
            data class Accomplishments(
                val achievements: List<AchievementWrapper>,
                val rewards: List<RewardWrapper>
            ) {
                companion object {
                    const val ACHIEVEMENTS_PARAM = "achievements"
                    const val REWARDS_PARAM = "rewards"
                }
            }

            /**
             * The board is required. The user's ranking entry may be absent, for example when the
             * user has no position on that board.
             */
            @Serializable
            data class ConsumerRanking(
                val board: Board,
                val ranking: Ranking? = null
            ){
                companion object {
                    const val BOARD_PARAM = "board"
                    const val RANKING_PARAM = "ranking"
                }
            }
        }

        /**
         * The API sends points as a string and position as a number. Only toModel turns points
         * into an Int.
         */
        @Serializable
        data class Ranking(
            val username: String? = null,
            val points: String,
            val position: Int
        ) {
            /**
             * Uses the API username when present and otherwise the caller's user. For example,
             * username null, points "120" and position 3 give Ranking(user, 3, 120). A non-numeric
             * points string makes toInt throw NumberFormatException.
             */
            fun toModel(user: String): Model.Ranking {
                return Model.Ranking(
                    username?.let { it } ?: user,
                    position,
                    points.toInt()
                )
            }

            companion object {
                const val USER_PARAM = "username"
                const val POINTS_PARAM = "points"
                const val POSITION_PARAM = "position"
            }
        }

        /**
         * The JSON key "ranking" holds a list here, while in ConsumerRanking the same key holds a
         * single object.
         */
        @Serializable
        data class Rankings(
            val board: Board,
            @SerialName(RANKINGS_PARAM) val rankings: List<Ranking>,
            val limit: Int,
            val page: Int
        ){
            companion object {
                const val BOARD_PARAM = "board"
                const val RANKINGS_PARAM = "ranking"
                const val LIMIT_PARAM = "limit"
                const val PAGE_PARAM = "page"
            }
        }
    }

    sealed class Model {
        /**
         * boardId and ranking have no defaults, so callers must pass them explicitly, even as
         * null.
         */
        data class UserStats (
            val achievements: List<GameModel.Model.Achievement>,
            val rewards: List<GameModel.Model.Reward>,
            val closestAchievement: GameModel.Model.Achievement? = null,
            val boardId: Int?,
            val ranking: Ranking?
        )

        data class Ranking(
            val username: String,
            val position: Int,
            val points: Int
        ) {
            /**
             * Copies the three fields unchanged into the view layer, keeping their order:
             * username, position, points.
             */
            fun toViewModel(): ViewModel.Ranking {
                return ViewModel.Ranking(
                    this.username,
                    this.position,
                    this.points
                )
            }
        }

        /**
         * board holds only the numeric board id, taken from the API Board object.
         */
        data class Rankings(
            val board: Int,
            val rankings: List<Ranking>,
            val limit: Int,
            val page: Int
        )

        /**
         * Combines the user's avatar and a page of rankings, both of which may be missing, with
         * the user's stats, which are required.
         */
        data class RankingStats (
            val userAvatar: AvatarModel.Model.Avatar?,
            val rankings: Rankings?,
            val userStats: UserStats,
        )
    }

    sealed class ViewModel {
        data class Ranking(
            val username: String,
            val position: Int,
            val points: Int
        )
    }
}
