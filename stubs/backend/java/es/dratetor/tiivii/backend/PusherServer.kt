// Stand-in for the Pusher service (Channels), for local runs and tests: not part of the app.
// A WebSocket server (Java-WebSocket, the library the served pusher-java-client itself uses), bound
// to 127.0.0.1, speaking the part of the Pusher protocol 7 that the client uses: on connect
// pusher:connection_established with a socket_id; pusher:subscribe answered with
// pusher_internal:subscription_succeeded; pusher:unsubscribe; pusher:ping answered with pusher:pong;
// and events triggered on a channel sent to its subscribers. Any app key is accepted.
// The system property tiivii.pusher=<host>:<port> points the app's PusherService at it.
package es.dratetor.tiivii.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PusherServer private constructor(port: Int) : WebSocketServer(InetSocketAddress("127.0.0.1", port)) {
    private val started = CountDownLatch(1)
    private val sockets = AtomicInteger()

    /** The value of the setting tiivii.pusher that points the app at this server: `127.0.0.1:<port>`. */
    val address: String get() = "127.0.0.1:$port"

    /** Sends [event] with [data] (a JSON text) to the connections subscribed to [channel]. */
    fun trigger(channel: String, event: String, data: String) {
        val message = frame(event, data, channel)
        connections.filter { channel in it.channels() }.forEach { it.send(message) }
    }

    /** How many connections are subscribed to [channel] (a test waits for a subscription before triggering). */
    fun subscribers(channel: String): Int = connections.count { channel in it.channels() }

    private fun WebSocket.channels(): MutableSet<String> = getAttachment()

    private fun frame(event: String, data: String, channel: String? = null) = JsonObject(
        listOfNotNull("event" to JsonPrimitive(event), channel?.let { "channel" to JsonPrimitive(it) }, "data" to JsonPrimitive(data)).toMap()
    ).toString()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        conn.setAttachment(CopyOnWriteArraySet<String>())
        conn.send(frame("pusher:connection_established", """{"socket_id":"${sockets.incrementAndGet()}.1","activity_timeout":120}"""))
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val msg = Json.parseToJsonElement(message).jsonObject
        // The client sends data as an object (subscribe) or as a JSON text (ping)
        val channel = (msg["data"] as? JsonObject)?.get("channel")?.jsonPrimitive?.content
        when (msg["event"]?.jsonPrimitive?.content) {
            "pusher:subscribe" -> if (channel != null) {
                conn.channels() += channel
                conn.send(frame("pusher_internal:subscription_succeeded", "{}", channel))
            }
            "pusher:unsubscribe" -> if (channel != null) conn.channels() -= channel
            "pusher:ping" -> conn.send(frame("pusher:pong", "{}"))
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) = Unit
    override fun onError(conn: WebSocket?, ex: Exception) = Unit
    override fun onStart() = started.countDown()

    companion object {
        /** Starts the server on [port] (0: any free port) and waits until it listens. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): PusherServer = PusherServer(port).apply {
            isReuseAddr = true
            start()
            check(started.await(10, TimeUnit.SECONDS)) { "Pusher stand-in did not start" }
        }
    }
}
