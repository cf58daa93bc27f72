/*
 * Tests the mobile players under Robolectric by sending the signed-in main activity to the player
 * route with a content id and type. Each test then polls the ExoPlayer, the views, the navigation
 * controller, the backend store or its pusher. Setup starts the providers and a backend, logs ana
 * in, launches the app and lets the home settle. Each play call settles 4 s and dumps the screen.
 * waitFor polls for up to 15 s and throws an AssertionError with a dump if its check never holds,
 * so a test fails at the step where it stalls.
 */
package es.dratetor.tiivii.player

import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Date
import android.webkit.WebView
import com.google.android.gms.cast.framework.CastState
import es.dratetor.tiivii.host.ShadowCastContext
import es.dratetor.tiivii.player.mobile.player.ExoPlayerFragment
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.di.resolve
import org.robolectric.Shadows.shadowOf
import androidx.navigation.fragment.NavHostFragment
import com.google.android.exoplayer2.SimpleExoPlayer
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The mobile players as the detail's play button reaches them: the "player" route by content type. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlayerJobsTest {
    /**
     * Assigned in start before any test body runs; stop reads it after each test.
     */
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        // The order matters: providers and backend first, then logIn, then launch, so the app
        // starts with ana already signed in.
        Device.startProviders()
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
        device.launch()
        // Lets the home load before a test navigates away from it.
        device.settle(2500)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    /**
     * Packs id, type and chainedPlayback=false into one route. For example, play(3, "LIVE") opens
     * player/?contentId=3/?contentType=LIVE/?chainedPlayback=false. Tests then wait on their own
     * conditions.
     */
    private fun play(id: Int, type: String) {
        (device.top as MainActivity).navigateWithSlide("player/?contentId=$id/?contentType=$type/?chainedPlayback=false")
        device.settle(4000)
        device.dump("play $id $type")
    }

    /** Polls as a user waits, up to 15 s, until [check] holds. */
    private fun waitFor(what: String, check: () -> Boolean) {
        // Returns as soon as check holds; a check that throws counts as not yet, so a missing view
        // or null player keeps the wait going.
        repeat(30) { if (runCatching(check).getOrDefault(false)) return; device.settle(500) }
        // Dumps the screen before failing, so the output shows what was on it when the wait gave
        // up.
        device.dump("waited for $what")
        throw AssertionError("gave up waiting for $what")
    }

    /**
     * Resolved on each use from the main activity's primary navigation fragment; throws if there
     * is none.
     */
    private val nav get() = NavHostFragment.findNavController((device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!)
    /**
     * Turns the current destination's id into its resource entry name, such as
     * fragment_player_interceptor.
     */
    private fun destination() = device.top.resources.getResourceEntryName(nav.currentDestination!!.id)
    /**
     * Throws unless the screen has a PlayerView whose player is a SimpleExoPlayer.
     */
    private fun player() = (device.find("id:playerView") as PlayerView).player as SimpleExoPlayer

    @Test
    fun routesEachContentTypeToItsPlayer() {
        // Where the interceptor went, whatever the player then does with the content
        val opened = mutableListOf<Pair<String, Int>>()
        // Records each destination's name with its contentId argument, or -1 when there are no
        // arguments, so the checks below can look for pairs such as fragment_player to 3.
        nav.addOnDestinationChangedListener { _, d, args -> opened += device.top.resources.getResourceEntryName(d.id) to (args?.getInt("contentId") ?: -1) }
        mapOf(
            2 to "VOD_FORKED", 3 to "LIVE", 4 to "LIVE_TIIVII", 5 to "VR", 6 to "VOD_360", 7 to "IFRAME", 9 to "NEWS", 10 to "CONTAINER"
        ).forEach { (id, type) ->
            ShadowToast.reset()
            play(id, type)
            // VOD_360 and IFRAME must reach their own fragments. NEWS and CONTAINER must show the
            // unknown-type toast and leave the interceptor. Every other type must open
            // fragment_player with its id.
            when (type) {
                "VOD_360" -> waitFor("360 player") { "fragment_player_360" to id in opened }
                "IFRAME" -> waitFor("interactive player") { "fragment_player_interactive" to id in opened }
                "NEWS", "CONTAINER" -> {
                    // The toast record is reset before each play, so this reads the message raised
                    // for this content only.
                    assertEquals(device.top.getString(es.dratetor.tiivii.app.R.string.error_content_type_unknown), ShadowToast.getTextOfLatestToast())
                    // Passes once navigation has left the interceptor, wherever it went.
                    waitFor("back from $type") { destination() != "fragment_player_interceptor" }
                }
                else -> waitFor("ExoPlayer for $type") { "fragment_player" to id in opened }
            }
        }
    }

    @Test
    fun vodPlaysTheCasUrlThenCountsDownToTheNextContent() {
        // Keeps the arguments of every destination, so the chained next content can be found among
        // them later.
        val opened = mutableListOf<Bundle?>()
        nav.addOnDestinationChangedListener { _, _, args -> opened += args }
        play(1, "VOD")
        // Matches the whole URL, including the appname, contentid and username query parameters
        // for ana and content 1.
        waitFor("the CAS URL") { player().currentMediaItem!!.playbackProperties!!.uri.toString() == "${backend.url}/media/concert1.m3u8?appname=andromeda&contentid=1&username=ana" }
        // Speed from the spinner
        (device.find("id:speed") as Spinner).setSelection(5)
        // The test expects spinner index 5 to set the playback speed to 1.5.
        waitFor("speed 1.5") { player().playbackParameters.speed == 1.5f }
        // The clip ends: finished bookmark kept, position dropped, then the next content after the countdown
        waitFor("finished bookmark") {
            // Reads ana's bookmarks as text: passes when a finishedVideo entry is present and no
            // videoCurrentPosition entry is left.
            backend.store.user("ana")!!["bookmarks"].toString().let { "finishedVideo" in it && "videoCurrentPosition" !in it }
        }
        waitFor("next content countdown") { device.find("id:next_content").isShown }
        // Passes when any recorded destination got contentId 16 with chainedPlayback true, unlike
        // the false that play sends.
        waitFor("next content opened") { opened.any { it != null && it.getInt("contentId") == 16 && it.getBoolean("chainedPlayback") } }
    }

    @Test
    fun backToDetailOpensTheContentsDetail() {
        play(12, "VOD")
        waitFor("back-to-detail button") { device.find("id:buttonBackToDetail").isShown }
        device.step("tap id:buttonBackToDetail")
        // The detail is recognised by content 12's title shown in its title view.
        waitFor("the detail") { (device.find("id:textViewContentTitle") as TextView).text.toString() == "Road Tour: First Gig" }
    }

    @Test
    fun forkAtItsCheckpointPausesAndSeeksToTheChosenBranch() {
        // The device plays the option's click sound (Robolectric decodes no audio: it is told the clip's length)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${device.top.packageName}/${es.dratetor.tiivii.app.R.raw.clicksound}"), ShadowMediaPlayer.MediaInfo(100, 0))
        // The sound's media info is registered before playing, so the shadow media player knows
        // the clip when the option is tapped.
        play(2, "VOD_FORKED")
        // At the checkpoint (second 1) playback pauses and the choice shows
        waitFor("the fork's options") { device.find("text:Ballad").isShown }
        // At the checkpoint, paused means playWhenReady is false while the choice is on screen.
        assertFalse(player().playWhenReady)
        device.step("tap text:Ballad")
        // The ballad's marker is past this short clip's end
        waitFor("the seek to the ballad") { player().currentPosition >= 2000 || player().playbackState == com.google.android.exoplayer2.Player.STATE_ENDED }
    }

    @Test
    fun liveNotStartedShowsItsStart() {
        // The seeded studio session starts on 1 January 2100
        play(4, "LIVE_TIIVII")
        // Builds the expected dialog text by formatting the live start timestamp with the
        // dd/MM/yyyy HH:mm pattern in the default time zone.
        val message = device.top.getString(R.string.video_live_error, SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(4102444800000)))
        waitFor("the not-started dialog") { device.find("text:$message").isShown }
    }

    @Test
    fun pauseKeepsThePositionAndSeekingBackRewinds() {
        (device.top as MainActivity).navigateWithSlide("player/?contentId=12/?contentType=VOD/?chainedPlayback=false")
        // The stand-in's clip lasts 2 s: look often
        repeat(75) { if (runCatching { !player().isPlaying || player().currentPosition < 1000 }.getOrDefault(true)) device.settle(200) }
        (device.find("id:playerView") as PlayerView).showController()
        // The controller is shown just before this, so that exo_pause is on screen to tap.
        device.step("tap id:exo_pause")
        waitFor("paused") { !player().playWhenReady }
        // Pausing must write a videoCurrentPosition bookmark for content 12, matched as JSON text
        // in ana's bookmarks.
        waitFor("position bookmark") { "\"contentid\":12,\"key\":\"videoCurrentPosition\"" in backend.store.user("ana")!!["bookmarks"].toString() }
        device.step("tap id:buttonSeekBackward")
        // Any position under 500 ms counts as back at the start.
        waitFor("back at the start") { player().currentPosition < 500 }
    }

    @Test
    fun castSessionStartHandsTheMediaOver() {
        play(1, "VOD")
        val casUrl = "${backend.url}/media/concert1.m3u8?appname=andromeda&contentid=1&username=ana"
        waitFor("the CAS URL") { player().currentMediaItem!!.playbackProperties!!.uri.toString() == casUrl }
        // Looks for the ExoPlayerFragment among the child fragments of the activity's primary
        // navigation fragment; single throws if there are none or several.
        val fragment = (device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.filterIsInstance<ExoPlayerFragment>().single()
        // finally resets the static Cast state even when the assert fails, so later tests start
        // with no devices.
        try {
            // A Cast device connects a session: the player hands its media to the Cast player and leaves
            // (the expanded controls that the home then opens need a Cast session manager this host lacks)
            ShadowCastContext.setCastState(CastState.CONNECTED)
            // Read right after the state change with no wait, so the Cast view's player must
            // already hold the same CAS URL.
            assertEquals(casUrl, fragment.binding.playerCastView.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        } finally {
            // Back to no devices for the next test, without telling the players left behind
            ReflectionHelpers.setStaticField(ShadowCastContext::class.java, "castState", CastState.NO_DEVICES_AVAILABLE)
        }
    }

    @Test
    fun liveChatReceivesAndSends() {
        play(3, "LIVE")
        waitFor("chat button") { device.find("id:buttonChat").isShown }
        // Counts subscribers before opening the chat, so the wait below needs a new subscription,
        // not one already present.
        val before = backend.pusher.subscribers("andromeda")
        device.step("tap id:buttonChat")
        waitFor("chat subscription") { backend.pusher.subscribers("andromeda") > before }
        // Pushes a message on the andromeda channel under chat-3, the event name carrying content
        // 3's id.
        backend.pusher.trigger("andromeda", "chat-3", """{"username":"leo","message":"Hello from leo"}""")
        waitFor("leo's message") { device.find("text:Hello from leo").isShown }
        device.step("type id:editTextChat Great show")
        device.step("tap id:buttonSendChat")
        // It goes to the chat API, which relays it through Pusher back to every subscriber
        waitFor("own message") { device.find("text:Great show").isShown }
    }

    @Test
    fun liveTimelineReceivesPushedSpots() {
        play(3, "LIVE")
        // Any subscriber on andromeda is taken as the timeline's before the spot is pushed.
        waitFor("timeline subscription") { backend.pusher.subscribers("andromeda") > 0 }
        backend.pusher.trigger("andromeda", "timeline-3", """{"type":"message","title":"Encore in five","content":"Stay tuned"}""")
        // This build's tenant (Andromeda) hides the timeline button; the menu's list still fills
        waitFor("pushed spot in the timeline") { device.top.findViewById<RecyclerView>(R.id.recyclerTimeline)!!.adapter!!.itemCount == 1 }
    }

    @Test
    fun player360PreparesTheCasUrl() {
        play(6, "VOD_360")
        waitFor("the CAS URL") { player().currentMediaItem!!.playbackProperties!!.uri.toString() == "${backend.url}/media/backstage360.m3u8?appname=andromeda&contentid=6&username=ana" }
    }

    @Test
    fun interactivePlayerLoadsItsUrlWithTheToken() {
        play(7, "IFRAME")
        // Read after play from the stored auth, so it is the token the web view's URL must carry.
        val token = resolve<AuthService>().getStoredAuthSync()!!.params.accessToken
        // Reads the WebView shadow's last loaded URL on each call; it stays null until a page is
        // loaded.
        val url = { shadowOf(device.find("id:webview") as WebView).lastLoadedUrl }
        waitFor("the player page") { url() != null }
        // The page URL is built from backendUrl, not url, and carries the access token as its
        // token parameter.
        assertEquals("${backend.backendUrl}/player/andromeda/7?token=$token", url())
    }

    @Test
    fun vodOpensTheExoPlayer() {
        play(1, "VOD")
        // Passes only if both views exist: find throws when nothing matches, and the cast throws
        // if playerView is not a PlayerView.
        device.find("id:playerView") as PlayerView
        device.find("id:speed")
    }

    @Test
    fun arContentGoesToTheArLaunch() {
        play(8, "AR")
        // Polls up to 15 s for the AR activity; if it never comes, the cast below throws.
        repeat(30) { if (device.top !is ArActivity) device.settle(500) }
        // The third payload item is the content id as text.
        assertEquals("8", (device.top as ArActivity).payload[2])
    }
}
