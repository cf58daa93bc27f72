/*
 * Sends chat messages through ChatApi and receives them through PusherService. Both use the
 * configured apiName as the channel and "chat-<contentId>" as the event. connect subscribes to
 * that pair and turns raw events into Message values, and disconnect unsubscribes from the same
 * pair. Dependencies come from the DI container lazily, on first use.
 */
package es.dratetor.tiivii.core.modules.chat

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.pusher.PusherService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.kodein.di.instance

class DefaultChatService : ChatService {

    private val json by AndroidDi.getDiContainer().instance<Json>()

    private val chatApi: ChatApi by AndroidDi.getDiContainer().instance<ChatApi>()

    private val pusherService: PusherService by AndroidDi.getDiContainer().instance<PusherService>()

    private val dateService: DateService by AndroidDi.getDiContainer().instance<DateService>()

    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance<ConfigModule>()

    override suspend fun sendMessage(
        message: String,
        username: String,
        contentId: Int
    ): Outcome<Unit, NetworkError> {
        // The event name is built the same way as in connect, so contentId 42 posts to "chat-42",
        // where subscribers of that content listen.
        return chatApi.sendMessage(
            message = message,
            username = username,
            channel = configModule.envConfig.apiName,
            event = "chat-$contentId"
        )
    }

    override suspend fun connect(contentId: Int): Flow<ChatModel.Model.Message> {
        val pusherChannel =
            pusherService.subscribe(configModule.envConfig.apiName, "chat-$contentId")
        // Events missing either the "username" or the "message" key are dropped, so the map below
        // reads both keys only when they are present. The timestamp is this device's clock at
        // receipt, not a value taken from the payload.
        return pusherChannel.filter { event ->
            event.json.jsonObject.containsKey("username") && event.json.jsonObject.containsKey("message")
        }.map { event ->
            ChatModel.Model.Message(
                timestamp = dateService.currentEpochMillis(),
                username = event.json.jsonObject["username"]?.jsonPrimitive?.content!!,
                message = event.json.jsonObject["message"]?.jsonPrimitive?.content!!,
            )
        }
    }

    override suspend fun disconnect(contentId: Int) {
        // This uses the same apiName and event pair that connect subscribed with, so the matching
        // subscription is the one removed.
        pusherService.unsubscribe(configModule.envConfig.apiName, "chat-$contentId")
    }

}
