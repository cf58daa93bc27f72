package es.dratetor.tiivii.catalogue.mobile

import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.tabs.TabLayout
import es.dratetor.tiivii.app.mobile.MainActivity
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

/** The catalogue on a phone (the menu's Discover), from the launcher, signed in as the seeded user ana. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CatalogueScreenTest {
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

    private fun list() = device.find("id:recyclerView") as RecyclerView

    /** The titles of the listed contents, as their rows show them. */
    private fun titles(): List<String> = list().let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(idOf("title"))!!.text.toString() }
    }

    private fun idOf(name: String) = device.top.resources.getIdentifier(name, "id", device.top.packageName)

    private fun favourites() = backend.store.user("ana")!!["favorites"].toString()

    /** Opens Discover as the bottom menu's second item (an icon: Home, Discover, Profile) does. */
    private fun openDiscover() {
        ((device.find("id:bottomNavigation") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        device.waitFor("id:recyclerView") { (it as RecyclerView).childCount > 0 }
    }

    /** Taps a sheet's option, whose text may hold spaces. */
    private fun option(text: String) {
        device.waitFor("text:$text").performClick()
        device.settle(300)
    }

    @Test
    fun discoverPicksNodeAndSubnodeSortsAndTogglesAFavourite() {
        openDiscover()
        // the first node opened is Music > Live
        assertEquals(setOf("Radio Live", "Studio Session"), titles().toSet())
        device.step("tap id:buttonSubnode")
        option("Videos")
        device.waitFor("text:Night Concert")
        assertEquals("Midnight Horror Rock", titles().first())
        device.step("tap id:buttonFilters")
        option("Title A-Z")
        device.waitFor("id:recyclerView") { titles().firstOrNull() == "Backstage 360" }
        assertEquals("Title A-Z", (device.find("id:buttonFilters") as TextView).text.toString())
        // the first row's heart adds it to the user's favourites, a second tap takes it away
        device.step("tap id:buttonActionFav")
        repeat(20) { if (!favourites().contains("\"6\"")) device.settle(500) }
        assertEquals("[\"1\",\"6\"]", favourites())
        device.step("tap id:buttonActionFav")
        repeat(20) { if (favourites().contains("\"6\"")) device.settle(500) }
        assertEquals("[\"1\"]", favourites())
        device.step("tap id:buttonNode")
        option("Kids")
        device.waitFor("text:Sing Along")
        assertEquals(listOf("Sing Along"), titles())
        // an item opens its detail
        device.step("tap id:buttonSeeContent")
        device.waitFor("id:textViewContentTitle") { (it as TextView).text.toString() == "Sing Along" }
    }

    @Test
    fun aContainerOpensItsFullContentWithSearchSortAndDetail() {
        openDiscover()
        device.step("tap id:buttonSubnode")
        option("Series")
        device.waitFor("text:Road Tour")
        device.step("tap id:cardViewContent")
        device.waitFor("text:Road Tour: Departure")
        device.dump("full content")
        assertEquals(listOf("Road Tour: Departure", "Road Tour: First Gig"), titles().sorted())
        device.step("tap id:buttonFilters")
        option("Title Z-A")
        device.waitFor("id:recyclerView") { titles().firstOrNull() == "Road Tour: First Gig" }
        device.step("tap id:search_button")
        device.step("type id:searchView Depa")
        device.waitFor("id:recyclerView") { titles() == listOf("Road Tour: Departure") }
        device.step("tap id:cardViewContent")
        device.waitFor("id:textViewContentTitle") { (it as TextView).text.toString() == "Road Tour: Departure" }
    }

    @Test
    fun oldCatalogueListsANodesContainersSearchesWithinAndOpensFullContent() {
        // No menu, section or deep link reaches the old catalogue (the menu's "catalogue" opens
        // Discover): it is opened as its graph destination.
        NavHostFragment.findNavController((device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!)
            .navigate(es.dratetor.tiivii.app.R.id.fragment_catalogue)
        device.waitFor("id:nodeSelector") { (it as ViewGroup).childCount > 0 }
        // it lists a node's containers: Music > Live has none, Music > Series has Road Tour
        assertEquals(emptyList<String>(), titles())
        device.step("tap text:Series")
        device.waitFor("id:recyclerView") { titles() == listOf("Road Tour") }
        device.step("tap id:search_button")
        device.step("type id:searchView Radio")
        device.waitFor("id:recyclerView") { titles().isEmpty() }
        device.step("type id:searchView Tour")
        device.waitFor("id:recyclerView") { titles() == listOf("Road Tour") }
        assertEquals(3, (device.find("id:tabLayout") as TabLayout).tabCount)
        device.step("tap id:cardViewContent")
        device.waitFor("text:Road Tour: Departure")
    }

    @Test
    fun fullContentByWidgetAndByCategory() {
        // what the home runs for a widget's "see all" (0, the Music widget) and a category (2, documentary)
        val home = (device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as es.dratetor.tiivii.home.mobile.HomeFragment
        home.navigateToFullContent(0, 3)
        device.waitFor("id:recyclerView") { titles().contains("Night Concert") }
        assertEquals("Music", (device.find("id:textViewContentTitle") as TextView).text.toString())
        device.step("back")
        device.waitFor("id:toolbarButtonEnd")
        home.navigateToFullContent(2, 4)
        device.waitFor("id:recyclerView") { titles() == listOf("Premium Documentary") }
    }
}
