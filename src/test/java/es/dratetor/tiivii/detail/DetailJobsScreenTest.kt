package es.dratetor.tiivii.detail

import android.net.Uri
import android.widget.TextView
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.tapText
import es.dratetor.tiivii.di.waitFor
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.changeCoreConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The content and news details on a phone, from the launcher, signed in as a seeded user. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DetailJobsScreenTest {
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        backend = pointAppAtBackend()
        // The bundled config has comments and reports off (the Andromeda tenant the app runs
        // hides the content detail's rating and parent button whatever the config says).
        changeCoreConfig { it.copy(content = it.content.copy(enableComments = true, enableReports = true)) }
        device.launch()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun signIn(user: String) = device.signIn(user, "$user-pass-1", home = "id:toolbarButtonEnd")

    private fun text(selector: String) = (device.find(selector) as TextView).text.toString()

    /** Waits for the detail of [title]. */
    private fun detailOf(title: String) =
        device.waitFor("id:textViewContentTitle") { (it as TextView).text.toString() == title }

    /** Opens a shared link to a content, as the app does when the user follows one. */
    private fun openSharedLink(id: Int) =
        (device.top as MainActivity).navigateFromDynamicLink(Uri.parse("${backend.url}/videodetail/$id"))

    private fun favourites() = backend.store.user("ana")!!["favorites"].toString()

    private fun screen() = (device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.primaryNavigationFragment

    /** Taps [selector] and returns what the app started in another app (the share chooser). */
    private fun tapAndCatchStarted(selector: String): android.content.Intent? {
        device.find(selector).performClick()
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity()
    }

    private fun ratingOf(user: String, id: Int) = backend.store.user(user)!!["ratings"].toString()
        .let { Regex("\\{\"contentId\":$id,\"rating\":([0-9.]+)\\}").find(it)?.groupValues?.get(1) }

    @Test
    fun aDetailSharesTogglesItsFavouriteAndOpensARelatedContent() {
        signIn("ana")
        openSharedLink(1) // (a home card to its detail is HomeJobsTest's)
        detailOf("Night Concert")
        device.tapText("Info")
        device.waitFor("text:A full rock concert recorded at night.")
        device.waitFor("text:Related")
        assertEquals(true, (device.find("id:imageViewContentBackground") as android.widget.ImageView).drawable != null)
        assertEquals(android.content.Intent.ACTION_CHOOSER, tapAndCatchStarted("id:buttonActionShare")?.action)
        device.settle(300)
        // The heart turns what it shows (Night Concert is one of ana's favourites) and a second tap
        // turns it back. (What it shows first depends on the user call answering: see the report.)
        val shown = device.find("id:imageActionFav").isSelected
        device.step("tap id:buttonActionFav")
        repeat(20) { if (favourites().contains("\"1\"") == shown) device.settle(500) }
        assertEquals(!shown, favourites().contains("\"1\""))
        device.step("tap id:buttonActionFav")
        repeat(20) { if (favourites().contains("\"1\"") != shown) device.settle(500) }
        assertEquals(shown, favourites().contains("\"1\""))
        device.tapText("Related")
        device.waitFor("id:cardViewContent")
        device.step("tap id:cardViewContent")
        device.waitFor("id:textViewContentTitle") { (it as TextView).text.toString().let { t -> t.isNotEmpty() && t != "Night Concert" } }
    }

    @Test
    fun aSeriesListsItsEpisodesInItsPlaylist() {
        signIn("ana")
        openSharedLink(10)
        detailOf("Road Tour")
        // the playlist tab takes the layout's sub-contents label
        device.tapText("Episodes")
        device.waitFor("text:Road Tour: Departure")
        device.step("tap id:cardViewContent")
        detailOf("Road Tour: Departure")
    }

    @Test
    fun playLeadsToThePlayerOrToTheDialogTheCasAnswerImplies() {
        signIn("bea")
        openSharedLink(1)
        detailOf("Night Concert")
        device.step("tap id:buttonPlayContent")
        device.waitFor("id:buttonBackToDetail")
        device.step("back")
        // bea lacks the achievement Champions Only asks for
        openSharedLink(15)
        detailOf("Champions Only")
        device.step("tap id:buttonPlayContent")
        device.waitFor("text:Warning")
    }

    @Test
    fun newsDetailLikesSharesShowsItsInfoAndTakesComments() {
        signIn("ana")
        device.step("tap id:toolbarButtonEnd")
        device.step("tap id:search_button")
        device.step("type id:searchView Festival")
        device.waitFor("id:contentView").performClick()
        detailOf("Festival announced")
        assertEquals("News", text("id:textViewContentCategory"))
        assertEquals("2024-06-20", text("id:textViewContentPublishDate"))
        device.step("tap id:buttonLikeNew")
        repeat(20) { if (ratingOf("ana", 9) == null) device.settle(500) }
        assertEquals(true, ratingOf("ana", 9)!!.toFloat() > 0f)
        device.step("tap id:buttonDislikeNew")
        repeat(20) { if (ratingOf("ana", 9)!!.toFloat() > 0f) device.settle(500) }
        assertEquals(0f, ratingOf("ana", 9)!!.toFloat())
        assertEquals(android.content.Intent.ACTION_CHOOSER, tapAndCatchStarted("id:buttonActionShare")?.action)
        device.settle(300)
        // comments: add, edit and delete one's own
        device.tapText("Comments")
        device.waitFor("text:Can't wait.")
        device.step("type id:editTextComment Great line-up")
        device.step("tap id:buttonSendComment")
        device.waitFor("text:Great line-up")
        // it stays when the user comes back to the tab
        device.tapText("Info")
        device.tapText("Comments")
        device.settle(1000)
        device.waitFor("text:Great line-up")
        device.step("tap id:buttonOpenActions")
        device.step("tap id:buttonEdit")
        device.step("type id:editTextMessage Great line-up!")
        device.step("tap id:buttonConfirmEdit")
        device.waitFor("text:Great line-up!")
        device.step("tap id:buttonOpenActions")
        device.step("tap id:buttonDelete")
        repeat(20) { if (runCatching { device.find("text:Great line-up!") }.isSuccess) device.settle(500) }
        assertEquals(true, runCatching { device.find("text:Great line-up!") }.isFailure)
        assertEquals(1, backend.store.comments.count { it.toString().contains("\"contentId\":9") })
        // the additional info tab (one, whatever the renders) shows the HTML
        assertEquals(2, (device.find("id:tabLayout") as com.google.android.material.tabs.TabLayout).tabCount)
        device.tapText("Info")
        device.waitFor("id:webViewEmbed")
        // the system re-creates the screen (a rotation, say): the info tab comes back
        device.recreate()
        device.tapText("Info")
        device.waitFor("id:webViewEmbed")
    }

    @Test
    fun aContentDetailTakesCommentsAndAReportWithAReason() {
        signIn("ana")
        openSharedLink(13) // no comments yet: ana's is the only one
        detailOf("Sing Along")
        // the Andromeda tenant shows no rating (stars, like, dislike) and no parent button
        listOf("ratingBar", "buttonLike", "buttonGoToParent").forEach { assertEquals(it, true, runCatching { device.find("id:$it") }.isFailure) }
        // comments: add, edit and delete one's own
        device.tapText("Comments")
        device.step("type id:editTextComment Loved it")
        device.step("tap id:buttonSendComment")
        device.waitFor("text:Loved it")
        device.step("tap id:buttonOpenActions")
        device.step("tap id:buttonEdit")
        device.step("type id:editTextMessage Loved it!")
        device.step("tap id:buttonConfirmEdit")
        device.waitFor("text:Loved it!")
        repeat(20) { if (!backend.store.comments.toString().contains("Loved it!")) device.settle(500) }
        assertEquals(true, backend.store.comments.toString().contains("Loved it!"))
        device.step("tap id:buttonOpenActions")
        device.step("tap id:buttonDelete")
        repeat(20) { if (runCatching { device.find("text:Loved it!") }.isSuccess) device.settle(500) }
        assertEquals(0, backend.store.comments.count { it.toString().contains("\"contentId\":13") })
        // (the last comment gone, the list must empty too)
        assertEquals(true, runCatching { device.find("text:Loved it!") }.isFailure)
        // report: sending with no reason chosen shows the error, with one the backend keeps it
        device.step("tap id:buttonReportContent")
        device.step("tap id:buttonSend")
        device.waitFor("text:Choose a reason to report this content.")
        assertEquals(0, backend.store.reports.size)
        device.step("tap id:buttonReportAudio")
        device.step("tap id:buttonSend")
        device.waitFor("text:Content reported. Thank you!")
        assertEquals("1", backend.store.reports.single()["reason"].toString())
    }
}
