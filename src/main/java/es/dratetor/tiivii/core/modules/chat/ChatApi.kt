/*
 * Declares a suspending call that posts one chat message to a channel and event.
 */
package es.dratetor.tiivii.core.modules.chat

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

interface ChatApi {

    suspend fun sendMessage(
        message: String,
        username: String,
        channel: String,
        event: String
    ): Outcome<Unit, NetworkError>

}
