/*
 * Checks two things the app sends to the server on its own: an analytics event from LogEvent and a
 * chat message from ChatService, each read back from what the local backend stored. LogEvent
 * returns before its request is made, so the test polls backend.store.events for up to 5 seconds
 * while idling the main looper. The chat call is awaited directly, so its record can be read at
 * once.
 */
package es.dratetor.tiivii.core.modules.analytics

import android.os.Looper
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.chat.ChatService
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** What the app reports to the server on its own: analytics events and chat messages. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AnalyticsChatJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun logEventReachesTheServer() {
        // The trailing () invokes the use case, which logs one SetFavorite event for content 1.
        runBlocking { LogEvent(AnalyticsModel.Action.SetFavorite, contentId = 1)() }
        // LogEvent sends from the main thread's scope.
        val deadline = System.currentTimeMillis() + 5_000
        while (backend.store.events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one event, so the event is not posted twice.
        assertEquals(1, backend.store.events.size)
    }

    @Test
    fun chatMessageIsSent() = runBlocking {
        resolve<ChatService>().sendMessage("hello", "ana", 4).value()
        // The stored message prints with its quotes, as a JSON string does.
        assertEquals("\"hello\"", backend.store.chat.single()["message"].toString())
    }
}
