/*
 * Signs leo in and launches the app. For each of three locked contents, it opens the VOD player
 * route and waits up to 15 s for a dialog whose text names the missing product, the missing
 * achievement or the rating lock. It then taps that dialog's cancel button before moving to the
 * next content.
 */
package es.dratetor.tiivii.player

import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The ExoPlayer's locks as the seeded teen leo meets them: each shows its dialog, whose button goes back. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlayerLocksTest {
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
        logIn("leo", "leo-pass-1")
        device.launch()
        device.settle(2500)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun eachLockShowsItsDialog() {
        val res = device.top.resources
        mapOf(
            14 to res.getString(R.string.missing_product, "Premium monthly"),
            15 to res.getString(R.string.missing_achievements, "Superfan"),
            16 to res.getString(es.dratetor.tiivii.app.R.string.rating_locked)
        ).forEach { (id, message) ->
            (device.top as MainActivity).navigateWithSlide("player/?contentId=$id/?contentType=VOD/?chainedPlayback=false")
            var shown = false
            // Stops trying once the text is found; each miss settles 500 ms, so the wait lasts at
            // most 15 s.
            repeat(30) { if (!shown) { shown = runCatching { device.find("text:$message") }.isSuccess; if (!shown) device.settle(500) } }
            device.dump("lock $id")
            // Fails with the message and content id, after the screen has been dumped.
            check(shown) { "no dialog \"$message\" for content $id" }
            device.step("tap id:buttonCancel")
            // Lets the dialog close and navigation go back before the next content is opened.
            device.settle(1500)
        }
    }
}
