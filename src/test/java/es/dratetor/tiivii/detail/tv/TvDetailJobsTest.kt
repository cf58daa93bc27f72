package es.dratetor.tiivii.detail.tv

import android.widget.ImageView
import android.widget.TextView
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.tapText
import es.dratetor.tiivii.di.waitFor
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The TV detail from the launcher: the TV home's search, signed in as the seeded user ana. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class TvDetailJobsTest {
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

    private fun favourites() = backend.store.user("ana")!!["favorites"].toString()

    /** Waits for the TV detail of [title]: its title view (the detail's rows never list the content itself). */
    private fun tvDetailOf(title: String) {
        device.waitFor("text:$title") { device.top.resources.getResourceEntryName(it.id) == "title" }
    }

    /** The TV home's search orb, then a query. */
    private fun search(query: String) {
        device.step("tap id:search_orb")
        device.waitFor("id:lb_search_text_editor")
        device.step("type id:lb_search_text_editor $query")
    }

    @Test
    fun detailShowsItsQrTogglesItsFavouriteOpensARelatedContentAndPlays() {
        search("Concert")
        device.tapText("Night Concert")
        tvDetailOf("Night Concert")
        device.waitFor("id:qr") { (it as ImageView).drawable != null }
        // The heart turns what it shows (Night Concert is one of ana's favourites) and a second tap
        // turns it back. (What it shows first depends on the user call answering: see the report.)
        val shown = device.find("id:imageActionFav").isSelected
        device.step("tap id:buttonActionFav")
        repeat(20) { if (favourites().contains("\"1\"") == shown) device.settle(500) }
        assertEquals(!shown, favourites().contains("\"1\""))
        device.step("tap id:buttonActionFav")
        repeat(20) { if (favourites().contains("\"1\"") != shown) device.settle(500) }
        assertEquals(shown, favourites().contains("\"1\""))
        // the related row's first card (the tenant shuffles the row), then play
        val related = (device.waitFor("id:related") as android.view.ViewGroup).findViewById<TextView>(
            device.top.resources.getIdentifier("title", "id", device.top.packageName))!!.text.toString()
        device.tapText(related)
        tvDetailOf(related)
        device.step("back")
        tvDetailOf("Night Concert")
        device.step("tap id:video")
        device.waitFor("id:contentTitle") { (it as TextView).text.toString() == "Night Concert" }
    }

    @Test
    fun aSeriesRowOpensAnEpisode() {
        // the route the TV home and search open ("Road Tour" lies off screen in their rows)
        (device.top as es.dratetor.tiivii.app.tv.TvActivity).navigateWithFade("detailTV/10")
        tvDetailOf("Road Tour")
        device.tapText("Road Tour: Departure")
        tvDetailOf("Road Tour: Departure")
        // the saved state (with the detail's stack of opened contents) parcels, as when the app goes
        // to the background
        val state = android.os.Bundle()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(device.top, state)
        android.os.Parcel.obtain().apply { writeBundle(state); recycle() }
    }
}
