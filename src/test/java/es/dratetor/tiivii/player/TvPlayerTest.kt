package es.dratetor.tiivii.player

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.android.exoplayer2.ui.PlayerView
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The TV player as the TV detail's play button opens it ("player/?contentId=…"), driven with the remote. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class TvPlayerTest {
    private lateinit var backend: Backend
    private val device = Device(television = true)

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

    @Test
    fun playsTheCasUrl() {
        (device.top as TvActivity).navigateWithFade("player/?contentId=1/?chainedPlayback=false")
        val playerView = { device.find("id:playerView") as PlayerView }
        val casUrl = "${backend.url}/media/concert1.m3u8?appname=andromeda&contentid=1&username=ana"
        repeat(30) { if (runCatching { playerView().player!!.currentMediaItem!!.playbackProperties!!.uri.toString() }.getOrNull() != casUrl) device.settle(500) }
        device.dump("tv player")
        assertTrue(playerView().player!!.currentMediaItem!!.playbackProperties!!.uri.toString() == casUrl)
    }
}
