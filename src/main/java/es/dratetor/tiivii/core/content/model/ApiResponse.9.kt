package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.util.IntListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

abstract class ApiResponse {
    @Serializable
    class Content {
        @Serializable
        class Data {
            @Serializable
            class Configuration {
                // Gamification settings: the blocking achievements, the in-game actions and the game bunch.
                @Serializable
                data class Gamification(
                    @Serializable(with = IntListSerializer::class)
                    val blockingAchievement: List<Int>? = null,
                    @SerialName("ingame")
                    val inGame: InGame? = null,
                    @SerialName("gamebunch")
                    val gameBunch: GameBunch? = null
                ) {

                    /**
                     * An explicit null for "actions" stays null. Only a missing key gets the empty
                     * list.
                     */
                    @Serializable
                    data class InGame(
                        @SerialName(InGame.ACTIONS_PARAM)
                        val actions: List<String>? = listOf()
                    ) {
                        companion object {
                            const val ACTIONS_PARAM = "actions"
                        }
                    }

                    /**
                     * "bunchname" has no default, so decoding fails when that key is missing.
                     */
                    @Serializable
                    data class GameBunch(
                        @SerialName(GameBunch.NAME_PARAM)
                        val name: String,
                        @SerialName(GameBunch.ACTIONS_PARAM)
                        val actions: List<String>? = listOf()
                    ) {
                        companion object {
                            const val NAME_PARAM = "bunchname"
                            const val ACTIONS_PARAM = "actions"
                        }

                        /**
                         * Returns null when actions is null, so an explicit JSON null drops the
                         * whole bunch. A missing "actions" key falls back to the empty default and
                         * still maps.
                         */
                        fun toModel() =
                            actions?.let { Model.Content.GameBunch(name, it) }
                    }
                }
            }
        }
    }
}
