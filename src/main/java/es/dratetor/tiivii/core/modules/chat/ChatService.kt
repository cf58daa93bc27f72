/*
 * Declares chat for one content item: sending a message, and connecting or disconnecting a live
 * stream of messages keyed by that content id.
 */
package es.dratetor.tiivii.core.modules.chat

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.util.Outcome
import kotlinx.coroutines.flow.Flow

interface ChatService {

    suspend fun sendMessage(message: String, username: String, contentId: Int): Outcome<Unit, NetworkError>

    suspend fun connect(contentId: Int): Flow<ChatModel.Model.Message>

    suspend fun disconnect(contentId: Int)

}
