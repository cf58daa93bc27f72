/*
 * Declares sending one game action for a user; the optional content, in-game action and game bunch
 * identifiers all default to null.
 */
package es.dratetor.tiivii.core.modules.game

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.Outcome

interface GameService {

    suspend fun sendAction(
        action: String,
        username: String,
        contentId: Int? = null,
        inGameActionId: Int? = null,
        gameBunch: String? = null
    ): Outcome<GameModel.Model.Action, GameServiceError>

    /**
     * A failure is either the service being unavailable with one NetworkError, or an ActionError
     * holding a nullable NetworkError for each action kind, where null means that kind reported no
     * error.
     */
    sealed class GameServiceError {
        data class UnavailableService(val error: NetworkError) : GameServiceError()
        data class ActionError(
            val defaultAction: NetworkError? = null,
            val inGameAction: NetworkError? = null,
            val gameBunchAction: NetworkError? = null
        ) : GameServiceError()
    }

}
