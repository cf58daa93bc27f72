/*
 * Declares suspending network calls for game actions, each returning an Outcome that holds either
 * a result or a NetworkError.
 */
package es.dratetor.tiivii.core.modules.game

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.Outcome

interface GameApi {

    suspend fun postAction(
        action: String,
        timestamp: Long,
        username: String,
        hash: String,
        contentId: Int?
    ): Outcome<GameModel.ApiResponse.Action, NetworkError>

    /**
     * Takes the same action, timestamp and username that postAction accepts, and yields the hash
     * as a plain String.
     */
    suspend fun getHash(
        action: String,
        timestamp: Long,
        username: String
    ): Outcome<String, NetworkError>

}
