/*
 * Signs in as the seeded user ana before each test, then drives the notifications service through
 * a list, read and delete sequence on a fresh backend. The steps depend on each other: the read
 * clears notification 1's new flag and the delete removes notification 2, so the final list
 * reflects both.
 */
package es.dratetor.tiivii.core.notifications

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationsJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
        // logIn calls the login endpoint and stores the auth, so it must come after the backend
        // has started on the line above.
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun listReadAndDelete() = runBlocking {
        val service = resolve<NotificationsService>()
        val list = service.getNotifications("ana").value()
        assertEquals(listOf(1, 2), list.map { it.id })
        assertEquals(listOf(true, false), list.map { it.isNew })
        // readNotification answers with the updated notification, so its isNew already shows the
        // effect of the read.
        assertFalse(service.readNotification(1).value().isNew)
        service.deleteNotification(2).value()
        assertEquals(listOf(1 to false), service.getNotifications("ana").value().map { it.id to it.isNew })
    }
}
