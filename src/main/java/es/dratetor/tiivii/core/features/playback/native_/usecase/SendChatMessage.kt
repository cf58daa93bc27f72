/*
 * Sends a chat message about one content item as the user of the stored auth, returning a Unit
 * outcome whose failures are reduced to the two Error cases.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.chat.ChatService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class SendChatMessage(
    private val message: String,
    private val contentId: Int
) : OutcomeUseCase<Unit, SendChatMessage.Error>() {

    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val chatService: ChatService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {
        val auth = authService.getStoredAuth()
        if (auth == null) {
            // With no stored auth there is no username, so the chat service is never called.
            failure(Error.SessionUnavailable)
        } else {
            // mapError drops the chat service's own error, so callers cannot tell its failure
            // causes apart.
            chatService.sendMessage(message, auth.username, contentId)
                .mapError { Error.ChatUnavailable }
        }
    }

    sealed class Error {
        object SessionUnavailable : Error()
        object ChatUnavailable : Error()
    }
}
