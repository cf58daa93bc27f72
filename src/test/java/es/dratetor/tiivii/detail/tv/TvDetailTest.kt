/*
 * Starts device providers and a fresh backend, signs in as ana, launches the TV app and navigates
 * to "detailTV/1". It then checks that "Night Concert" sits in the detail's own title view and
 * that its category reads Music. The waits are fixed settles of 2 s and 3 s rather than polling,
 * so a slower detail load would fail the finds.
 */
package es.dratetor.tiivii.detail.tv

import android.widget.TextView
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The TV detail, reached by its route "detailTV/<id>" as the TV home and search open it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class TvDetailTest {
    private lateinit var backend: Backend
    private val device = Device(television = true)

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
    }

    @After
    fun stop() = es.dratetor.tiivii.di.stopBackendForApp(backend)

    @Test
    fun detailShowsTheContent() {
        logIn("ana", "ana-pass-1")
        device.launch()
        // The settle lets TvActivity come up before it is cast and given the route.
        device.settle(2000)
        (device.top as TvActivity).navigateWithFade("detailTV/1")
        device.settle(3000)
        device.dump("tv detail")
        // the detail's own title (the related row's cards carry titles too)
        assertEquals("title", device.top.resources.getResourceEntryName(device.find("text:Night Concert").id))
        assertEquals("Music", (device.find("id:category") as TextView).text.toString())
    }
}
