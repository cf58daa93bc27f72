/*
 * Opens the phone app's content detail through navigateFromDynamicLink with a "/videodetail/<id>"
 * address on the test backend, signed in as ana. It checks the title shown and that the Related
 * tab leads to another detail. Device providers and the backend start fresh before each test, and
 * the app launches inside openSharedLink after logIn has stored the auth.
 */
package es.dratetor.tiivii.detail

import android.net.Uri
import android.widget.TextView
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The content detail as a user reaches it: a shared link opened in the app. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DetailScreenTest {
    private lateinit var backend: Backend
    private lateinit var device: Device

    @Before
    fun start() {
        device = Device(television = false)
        Device.startProviders()
        backend = startBackendForApp()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun openSharedLink(id: Int) {
        device.launch()
        // Two seconds let the launched activity come up before it is cast to MainActivity and told
        // to navigate.
        device.settle(2000)
        (device.top as MainActivity).navigateFromDynamicLink(Uri.parse("${backend.url}/videodetail/$id"))
        // The detail shows once its calls have answered: wait as a user would, up to 15 s.
        repeat(30) { if (runCatching { title() }.getOrNull().isNullOrEmpty()) device.settle(500) }
        device.dump("detail $id")
    }

    private fun title() = (device.find("id:textViewContentTitle") as TextView).text.toString()

    @Test
    fun sharedLinkOpensTheDetail() {
        logIn("ana", "ana-pass-1")
        openSharedLink(1)
        assertEquals("Night Concert", title())
    }

    @Test
    fun relatedTabOpensAnotherDetail() {
        logIn("ana", "ana-pass-1")
        openSharedLink(1)
        repeat(30) { if (runCatching { device.find("text:Related") }.isFailure) device.settle(500) }
        device.step("tap text:Related")
        device.settle(1000)
        // The first view with id title under Related is read before the tap, so the detail that
        // opens can be expected to show that same title.
        val related = (device.find("id:title") as TextView).text.toString()
        device.step("tap id:title")
        // Polls up to 30 times every 500 ms, 15 s in all, until the detail's title turns into the
        // related one.
        repeat(30) { if (runCatching { title() }.getOrNull() != related) device.settle(500) }
        device.dump("related")
        assertEquals(related, title())
    }
}
