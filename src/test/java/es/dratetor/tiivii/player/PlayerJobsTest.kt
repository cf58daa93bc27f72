package es.dratetor.tiivii.player

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.android.exoplayer2.ui.PlayerView
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.ar.ArActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The mobile players as the detail's play button reaches them: the "player" route by content type. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowArCoreApk::class], instrumentedPackages = ["com.google.ar.core"])
class PlayerJobsTest {
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        // The system starts the manifest's content providers with the app's process (the settings
        // library is initialised by one)
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
        device.launch()
        device.settle(2500)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun play(id: Int, type: String) {
        (device.top as MainActivity).navigateWithSlide("player/?contentId=$id/?contentType=$type/?chainedPlayback=false")
        device.settle(4000)
        device.dump("play $id $type")
    }

    @Test
    fun vodOpensTheExoPlayer() {
        play(1, "VOD")
        device.find("id:playerView") as PlayerView
        device.find("id:speed")
    }

    @Test
    fun arContentGoesToTheArLaunch() {
        play(8, "AR")
        repeat(30) { if (device.top !is ArActivity) device.settle(500) }
        assertEquals("8", (device.top as ArActivity).payload[2])
    }
}
