package es.dratetor.tiivii.catalogue.tv

import android.widget.TextView
import es.dratetor.tiivii.app.tv.TvActivity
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

/** Search and the catalogue on a TV, from the launcher, signed in as the seeded user ana. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class TvCatalogueSearchTest {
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

    /** Waits for the TV detail of a Music content, then reads which view shows [title] (the related row's cards show titles too). */
    private fun tvDetailViewShowing(title: String): String {
        device.waitFor("id:category") { (it as TextView).text.toString() == "Music" }
        return device.top.resources.getResourceEntryName(device.waitFor("text:$title").id)
    }

    @Test
    fun searchFromTheMinimumLengthOpensTheTvDetail() {
        device.step("tap id:search_orb")
        device.waitFor("id:lb_search_text_editor")
        device.step("type id:lb_search_text_editor Con")
        device.settle(1500)
        // three letters are below the minimum: no results
        assertEquals(true, runCatching { device.find("id:subtitle") }.isFailure)
        device.step("type id:lb_search_text_editor Concert")
        device.tapText("Night Concert")
        assertEquals("title", tvDetailViewShowing("Night Concert"))
    }

    @Test
    fun catalogueOpensTheTvDetail() {
        // the home's calls answer first
        device.settle(3000)
        // the route the TV splash opens for a signed-in user
        (device.top as TvActivity).navigateWithFade("catalogue")
        device.waitFor("id:nodeSelector") { (it as android.view.ViewGroup).childCount > 0 }
        device.step("tap text:Videos")
        device.waitFor("text:Night Concert")
        // the first row (most recent first) opens its TV detail
        device.step("tap id:contentView")
        assertEquals("title", tvDetailViewShowing("Midnight Horror Rock"))
    }
}
