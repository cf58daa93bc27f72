package es.dratetor.tiivii.player

import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.waitFor
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        backend = pointAppAtBackend()
        device.launch()
        device.signIn("ana", "ana-pass-1", home = "id:search_orb", tv = true)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun player() = (device.find("id:playerView") as PlayerView).player!!

    /** The TV detail of content [id] (the route the TV home and search open), then its play button. */
    private fun play(id: Int, title: String) {
        (device.top as TvActivity).navigateWithFade("detailTV/$id")
        device.waitFor("text:$title") { device.top.resources.getResourceEntryName(it.id) == "title" }
        device.waitFor("id:video")
        device.step("tap id:video")
        device.waitFor("id:contentTitle") { (it as TextView).text.toString() == title }
    }

    @Test
    fun playsTheCasUrl() {
        play(1, "Night Concert")
        val casUrl = "${backend.url}/media/concert1.m3u8?appname=andromeda&contentid=1&username=ana"
        device.waitFor("id:playerView") { player().currentMediaItem!!.playbackProperties!!.uri.toString() == casUrl }
        // Chat is for live contents only
        assertTrue(runCatching { device.find("id:buttonChat") }.isFailure)
    }

    @Test
    fun liveShowsItsChatWhichListsAPushedMessage() {
        play(3, "Radio Live")
        device.step("tap id:buttonChat")
        // The panel slides open on the content's chat
        device.waitFor("id:chatMenuView") { it.height > 1 && backend.pusher.subscribers("andromeda") > 0 }
        backend.pusher.trigger("andromeda", "chat-3", """{"username":"leo","message":"Hello from leo"}""")
        device.waitFor("text:Hello from leo")
    }

    @Test
    fun countsDownToTheNextContentWhoseControlsTheRemoteShowsWithTheQrAndPausesThenBackLeaves() {
        play(1, "Night Concert")
        // The clip ends: the countdown, then the next content plays on its own
        device.waitFor("id:next_content")
        device.waitFor("id:contentTitle") { (it as TextView).text.toString() == "Midnight Horror Rock" }
        // OK on the remote brings up the controls with the content's QR and the speed
        device.step("key DPAD_CENTER")
        device.waitFor("id:qr") { (it as ImageView).drawable != null }
        (device.find("id:speed") as Spinner).setSelection(5)
        device.waitFor("id:playerView") { player().playbackParameters.speed == 1.5f }
        // The remote's pause key reaches the player
        device.step("key MEDIA_PAUSE")
        device.waitFor("id:playerView") { !player().playWhenReady }
        // Back hides the controls, then leaves the player for the detail (the ended player is gone)
        device.step("back")
        device.step("back")
        device.waitFor("text:Night Concert") { device.top.resources.getResourceEntryName(it.id) == "title" }
    }

    @Test
    fun forkAtItsCheckpointPausesAndSeeksToTheChosenBranch() {
        play(2, "Choose the Encore")
        // At the checkpoint (second 1) playback pauses and the choice shows
        device.waitFor("text:Ballad")
        assertFalse(player().playWhenReady)
        device.step("tap text:Ballad")
        // The ballad's marker is past this short clip's end; the seek buttons come back with the menu closed
        device.waitFor("id:playerView") { player().currentPosition >= 2000 || player().playbackState == Player.STATE_ENDED }
        assertTrue(device.waitFor("id:buttonSeekForward").isShown)
    }
}
