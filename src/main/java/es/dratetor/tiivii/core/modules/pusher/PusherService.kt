package es.dratetor.tiivii.core.modules.pusher

import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.SubscriptionEventListener
import es.dratetor.tiivii.core.modules.pusher.model.SubscriptionEvent
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.serialization.json.Json
import org.kodein.di.instance
import java.util.concurrent.ConcurrentHashMap

class PusherService {

    private val json: Json by AndroidDi.getDiContainer().instance()

    // One connection per channel and event, so chat and timeline do not close each other's.
    private val pushers = ConcurrentHashMap<String, Pusher>()

    companion object {
        const val APP_KEY = "YOUR_PUSHER_APP_KEY"
        const val APP_CLUSTER = "eu"
    }

    fun subscribe(channelName: String, eventName: String): Flow<SubscriptionEvent> {
        val options = PusherOptions()
        options.setCluster(APP_CLUSTER)
        // The system property tiivii.pusher (<host>:<port>) points the client at another Pusher
        // server, without TLS, as tiivii.server does for the backend (see DefaultConfigModule).
        System.getProperty("tiivii.pusher")?.let {
            options.setHost(it.substringBefore(':')).setWsPort(it.substringAfter(':').toInt()).setUseTLS(false)
        }

        // Instantiate a new Pusher
        val pusher = Pusher(APP_KEY, options)
        pushers["$channelName/$eventName"] = pusher
        pusher.connect()

        val channel = pusher.subscribe(channelName)

        // Conflated: a slow collector gets only the newest event. The listener binds on
        // collection, so earlier events are missed.
        return callbackFlow {
            channel.bind(
                eventName,
                SubscriptionEventListener { event ->
                    this.offer(
                        SubscriptionEvent(
                            json = json.parseToJsonElement(event.data),
                        )
                    )
                }
            )
            // Runs when collection is cancelled: unsubscribes the channel and drops the
            // connection.
            awaitClose {
                pushers.remove("$channelName/$eventName", pusher)
                pusher.unsubscribe(channelName)
                pusher.disconnect()
            }
        }.conflate()
    }

    /**
     * Disconnects only the connection made for this channel and event; no-op if there is none.
     */
    fun unsubscribe(channelName: String, eventName: String) {
        val pusher = pushers.remove("$channelName/$eventName")
        pusher?.unsubscribe(channelName)
        pusher?.disconnect()
    }

}
