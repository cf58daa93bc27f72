/*
 * Models gamification results in three layers: serializable API responses, domain models and view
 * models. Each layer converts to the next through toModel or toViewModel. Action.toModel(username)
 * turns server lists into domain lists. A Model.ActionResult, which is either a success or one of
 * several failures, becomes a ViewModel.ActionResult with a hasFailed flag. Reward conversion
 * pulls ConfigModule from AndroidDi, so that container must be able to supply it before
 * certificate rewards are converted.
 */
package es.dratetor.tiivii.core.modules.game.model

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.Serializable
import org.kodein.di.instance

sealed class GameModel {

    sealed class ApiResponse {
        @Serializable
        data class Action(
            val achievements: List<Achievement>? = null,
            val rewards: List<Reward>? = null
        ) {
            /**
             * Null lists from the server become empty lists. Each reward receives the username so
             * certificate links can be built. Achievements are converted without a time, so their
             * accomplishmentTimeMs is null.
             */
            fun toModel(username: String): Model.Action =
                Model.Action(
                    achievements = achievements?.map { it.toModel() } ?: emptyList(),
                    rewards = rewards?.map { it.toModel(username) } ?: emptyList()
                )

            companion object {
                // Serialized field names matching the properties above.
                const val ACHIEVEMENTS_PARAM = "achievements"
                const val REWARDS_PARAM = "rewards"
            }
        }

        @Serializable
        data class Achievement(
            val id: Int,
            val name: String,
            val description: String,
            val priority: Int? = null,
            val value: String
        ) {
            /**
             * The points arrive as a String and are parsed with toInt, so a non-numeric value
             * throws NumberFormatException. Seconds become milliseconds, for example 90 becomes
             * 90000, and a null time stays null.
             */
            fun toModel(accomplishmentTimeSec: Long? = null): Model.Achievement =
                Model.Achievement(
                    id = id,
                    name = name,
                    description = description,
                    priority = priority,
                    pointsNeeded = value.toInt(),
                    accomplishmentTimeMs = if (accomplishmentTimeSec != null) accomplishmentTimeSec * 1000 else null
                )

            companion object {
                const val ID_PARAM = "id"
                const val NAME_PARAM = "name"
                const val DESCRIPTION_PARAM = "description"
                const val PRIORITY_PARAM = "priority"
                // Names the serialized "value" field, which toModel turns into pointsNeeded.
                const val POINTS_PARAM = "value"
            }
        }

        @Serializable
        data class Reward(
            val id: Int,
            val name: String,
            val type: String,
            val value: String?,
            val achievement: Achievement? = null
        ) {
            fun toModel(username: String): Model.Reward {
                // Kodein resolves this delegated property on first read, which happens only in the
                // certificate branch with a non-null value.
                val configModule: ConfigModule by AndroidDi.diContainer.instance()

                // Certificate and hook rewards get fixed icon names. Every other type uses its
                // value as the image reference.
                val rewardImageRef: String? = when (type) {
                    "cert" -> "document-text-outline"
                    "hook" -> "link-outline"
                    else -> value
                }

                // For a certificate named "Final Course" and user "ana", the link ends in
                // /ana/FinalCourse.pdf. Only plain spaces are removed, and a null value stays
                // null. Non-certificate values pass through unchanged.
                val rewardValue: String? = when (type) {
                    "cert" -> value?.let<String, String> { certName ->
                        // Certificate URL: {backendUrl}/cert/{apiName}/{username}/{certName without spaces}.pdf
                        "${configModule.envConfig.backendUrl}/cert/${configModule.envConfig.apiName}/${username}/${certName.replace(
                            " ",
                            ""
                        )}.pdf"
                    }
                    else -> value
                }

                // The nested achievement is converted with no time, so its accomplishmentTimeMs is
                // always null here.
                return Model.Reward(
                    id = id,
                    name = name,
                    type = type,
                    imageRef = rewardImageRef,
                    value = rewardValue,
                    achievement = achievement?.toModel()
                )
            }

            companion object {
                const val ID_PARAM = "id"
                const val NAME_PARAM = "name"
                const val TYPE_PARAM = "type"
                const val VALUE_PARAM = "value"
                const val ACHIEVEMENT_PARAM = "achievement"
            }
        }
    }

    sealed class Model {
        sealed class ActionResult {
            /**
             * The when is exhaustive over the sealed hierarchy, so adding a Failure subtype will
             * not compile until it is handled here. Every failure becomes hasFailed = true with
             * empty lists, and GamificationServiceUnavailable's errors are dropped.
             */
            fun toViewModel(): ViewModel.ActionResult =
                when (this) {
                    Failure.ContentActionsUnavailable,
                    is Failure.GamificationServiceUnavailable,
                    Failure.GamificationDisabled,
                    Failure.NoUserSession -> ViewModel.ActionResult(hasFailed = true)

                    is Success -> ViewModel.ActionResult(
                        hasFailed = false,
                        achievements = achievements.map { it.toViewModel() },
                        rewards = rewards.map { it.toViewModel() }
                    )
                }

            data class Success(
                val achievements: List<Achievement>,
                val rewards: List<Reward>
            ) : ActionResult()

            sealed class Failure : ActionResult() {
                object ContentActionsUnavailable : Failure()

                object GamificationDisabled : Failure()

                object NoUserSession : Failure()

                /**
                 * Carries three nullable NetworkError values. The view layer discards them.
                 */
                data class GamificationServiceUnavailable(
                    val defaultActionError: NetworkError?,
                    val inGameActionError: NetworkError?,
                    val gameBunchActionError: NetworkError?
                ) : Failure()
            }
        }

        data class Action(
            val achievements: List<Achievement> = emptyList(),
            val rewards: List<Reward> = emptyList()
        ) {
            /**
             * Returns true when either list has entries, for example no achievements and one
             * reward.
             */
            fun hasAchievementsOrRewards(): Boolean {
                return achievements.isNotEmpty() || rewards.isNotEmpty()
            }
        }
        data class Achievement(
            val id: Int,
            val name: String,
            val description: String,
            val priority: Int?,
            val pointsNeeded: Int,
            val accomplishmentTimeMs: Long?
        ) {
            /**
             * The id does not reach the view layer.
             */
            fun toViewModel(): ViewModel.Achievement = ViewModel.Achievement(
                name = name,
                description = description,
                priority = priority,
                pointsNeeded = pointsNeeded,
                accomplishmentTimeMs = accomplishmentTimeMs
            )
        }

        data class Reward(
            val id: Int,
            val name: String,
            val type: String,
            val imageRef: String?,
            val value: String?,
            val achievement: Achievement?
        ) {
            fun toViewModel(): ViewModel.Reward = ViewModel.Reward(
                name = name,
                type = type,
                imageRef = imageRef,
                value = value,
                achievement = this.achievement?.toViewModel()
            )
        }
    }

    sealed class ViewModel {
        /**
         * A failed result keeps the default empty lists.
         */
        data class ActionResult(
            val hasFailed: Boolean,
            val achievements: List<Achievement> = emptyList(),
            val rewards: List<Reward> = emptyList()
        )

        data class Achievement(
            val name: String,
            val description: String,
            val priority: Int?,
            val pointsNeeded: Int,
            val accomplishmentTimeMs: Long?
        )

        /**
         * imageRef holds an icon name for certificate and hook rewards, and otherwise the raw
         * server value.
         */
        data class Reward(
            val name: String,
            val type: String,
            val imageRef: String?,
            val value: String?,
            val achievement: Achievement?
        )
    }
}
