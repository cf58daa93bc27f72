/*
 * Starts the app through the test Device on a phone and on a Robolectric "television"
 * configuration, against a backend set up for each test and stopped after it, and checks which
 * activity ends up on top.
 */
package es.dratetor.tiivii.app

import android.content.Intent
import android.view.View
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.Core
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The app started as the start command starts it: the launcher's activity on a phone and a TV. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
    /**
     * JUnit makes a new instance for each test, so every test points the app at its own backend.
     */
    private val backend = pointAppAtBackend()

    @After
    fun stopBackend() = stopBackendForApp(backend)

    @Test
    fun phoneStartsMainActivity() {
        val device = Device(television = false)
        val activity = device.launch()
        assertTrue(activity is MainActivity)
        // The phone's MainActivity shows its fragment container.
        assertEquals(View.VISIBLE, device.find("id:fragmentContainer").visibility)
    }

    @Test
    @Config(qualifiers = "television")
    fun tvStartsTvActivityOnTheTvPlatform() {
        val activity = Device(television = true).launch()
        assertTrue(activity is TvActivity)
        // The television qualifier makes the launch land on TvActivity and the core report the
        // ANDROID_TV platform.
        assertEquals(PlatformModel.Model.Platform.ANDROID_TV, Core.platform)
    }

    @Test
    @Config(qualifiers = "television")
    fun mainActivityHandsOverToTvActivityOnTv() {
        val device = Device(television = true)
        device.launch()
        // Starting MainActivity explicitly on a TV must end, after 300 ms of settling, with
        // TvActivity on top instead.
        device.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        device.settle(300)
        assertTrue(device.top is TvActivity)
    }
}
