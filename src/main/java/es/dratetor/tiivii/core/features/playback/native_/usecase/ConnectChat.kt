/*
 * Opens a chat connection for one content id and turns each message from ChatService into a
 * successful outcome. No code here emits an Error outcome. The service is resolved lazily from DI.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.modules.chat.ChatService
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.util.FlowUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import org.kodein.di.instance

class ConnectChat(
    private val contentId: Int
): FlowUseCase<ChatModel.Model.Message, ConnectChat.Error>() {

    sealed class Error

    private val chatService: ChatService by AndroidDi.getDiContainer().instance()

    /**
     * The mapping runs only when the returned flow is collected, once for each message.
     */
    override val work: suspend () -> Flow<Outcome<ChatModel.Model.Message, Error>> = {
        chatService.connect(contentId).map { message->
            success(message)
        }
    }
}
