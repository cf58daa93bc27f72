package es.dratetor.tiivii.search.mobile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.waitFor
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Search on a phone, from the launcher, signed in as the seeded user ana. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SearchScreenTest {
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        backend = pointAppAtBackend()
        device.launch()
        device.signIn("ana", "ana-pass-1", home = "id:toolbarButtonEnd")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun results() = (device.find("id:recyclerView") as RecyclerView).adapter?.itemCount ?: 0

    @Test
    fun searchFromTheMinimumLengthOpensADetailAndClears() {
        // the toolbar's search button opens the search
        device.step("tap id:toolbarButtonEnd")
        device.waitFor("id:searchView")
        device.step("tap id:search_button")
        // three letters are below the minimum: no search is sent
        device.step("type id:searchView Con")
        device.settle(1500)
        assertEquals(0, results())
        device.step("type id:searchView Concert")
        device.waitFor("text:Night Concert")
        device.dump("search results")
        assertEquals(1, results())
        assertEquals("Live at the harbour", (device.find("id:subtitle") as TextView).text.toString())
        // the Andromeda tenant (this build's) shows neither the score nor the type tag on a result
        assertEquals(true, runCatching { device.find("id:textViewScore") }.isFailure)
        device.step("tap id:contentView")
        device.waitFor("id:textViewContentTitle") { (it as TextView).text.isNotEmpty() }
        assertEquals("Night Concert", (device.find("id:textViewContentTitle") as TextView).text.toString())
        device.step("back")
        device.waitFor("id:searchView")
        // the search view's close button empties the query, a second tap clears the results
        device.step("tap id:search_close_btn")
        device.step("tap id:search_close_btn")
        device.settle(1500)
        assertEquals(0, results())
        // a query that finds nothing empties the list of the one before
        device.step("type id:searchView Concert")
        device.waitFor("text:Night Concert")
        device.step("type id:searchView Zzzzzz")
        device.settle(1500)
        assertEquals(0, results())
    }
}
