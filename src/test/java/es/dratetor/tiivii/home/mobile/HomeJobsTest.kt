/*
 * Drives the mobile home end to end under Robolectric. Each test calls openHome, which starts a
 * backend, launches the app, signs in on the login fragment and waits until the home fragment
 * lists at least ten widgets. The screen shown is the primary navigation fragment of the
 * activity's primary navigation fragment. Rows come from the main activity's homeOrderedWidgets,
 * whose indices are the adapter positions of the home RecyclerView. Tests scroll to rows, settle
 * the device and check rendering, refresh, the full list, the detail, favourites written to the
 * backend store and the onboarding card.
 */
package es.dratetor.tiivii.home.mobile

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.catalogue.mobile.fullcontent.FullContentFragment
import es.dratetor.tiivii.core.content.model.WidgetModel.ViewModel.Widget.ContentWidget
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.detail.mobile.content.DetailFragment
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.home.mobile.recyclerview.HomeAdapter
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.mobile.login.signin.LoginFragment
import es.dratetor.tiivii.user.startBackendForScreens
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.util.ReflectionHelpers

/** The mobile home of a signed-in user, from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeJobsTest {
    /**
     * Assigned only in openHome, and stop() reads it after every test, so each test must call
     * openHome first or the lateinit read throws.
     */
    private lateinit var backend: Backend
    private val device = Device(television = false)

    /**
     * Runs after each test, failed ones included, to stop the backend that openHome started.
     */
    @After
    fun stop() = stopBackendForApp(backend)

    /**
     * Looks two levels down: the top activity's primary navigation fragment, then the primary
     * navigation fragment of its child manager. This is the fragment tests compare with
     * LoginFragment, HomeFragment and the others. It is null when either level has none, and the
     * cast throws if the top activity is not a FragmentActivity.
     */
    private fun screen(): Fragment? =
        (device.top as FragmentActivity).supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment

    /** Waits as a user would, up to 15 s, until [shown] holds. */
    private fun waitFor(shown: () -> Boolean) {
        // Tries at most 30 times and settles 500 ms after each false or throwing check, so it
        // waits up to 15 s. Once the check holds, the remaining rounds pass without settling. It
        // never fails on its own, so callers assert afterwards.
        repeat(30) { if (!runCatching(shown).getOrDefault(false)) device.settle(500) }
    }

    /**
     * Read afresh from the top activity on each access, so that activity must be a MainActivity;
     * an index in this list is the row's position in the home RecyclerView.
     */
    private val widgets get() = (device.top as MainActivity).homeOrderedWidgets

    /**
     * Throws if the screen is not a HomeFragment or its view has no view with that recycler id.
     */
    private fun list() = (screen() as HomeFragment).requireView().findViewById<RecyclerView>(es.dratetor.tiivii.home.R.id.recyclerView)!!

    /** Launches the app, signs [username] in on the login and waits for home to show the widgets of screen 1. */
    private fun openHome(username: String = "ana", tenant: (ConfigModel.Model.CoreConfig) -> ConfigModel.Model.CoreConfig = { it }) {
        // tenant rewrites the core config the backend serves, as onboardingBubbleShowsUntilOmitted
        // does to switch onboarding on; the default leaves it unchanged.
        backend = startBackendForScreens(tenant)
        device.launch()
        waitFor { screen() is LoginFragment }
        device.step("type id:username $username")
        device.settle(1200) // the field hands its value over a second after typing
        // The password is built from the username, so ana signs in with ana-pass-1 and bea with
        // bea-pass-1.
        device.step("type id:password $username-pass-1")
        device.step("tap id:login")
        // Waits for at least ten widgets, not only for home to show, so tests do not read a partly
        // filled list; the assert below fails if home never came.
        waitFor { screen() is HomeFragment && widgets.size >= 10 }
        assertTrue("on ${screen()}", screen() is HomeFragment)
    }

    /** Scrolls the home list to the first row of [type] and gives its view. */
    private fun row(type: Int): View {
        // indexOfFirst gives -1 when no widget has the type, and the lookup below then ends in a
        // null that !! turns into a failure.
        val position = widgets.indexOfFirst { it.type == type }
        list().scrollToPosition(position)
        device.settle(500)
        // A holder exists only for a laid-out row, which is why the 500 ms settle after scrolling
        // comes first.
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth-first search: gives the view itself if it has a click listener, otherwise the first
     * such descendant in child order, or null if there is none or the view is not a group.
     */
    private fun clickable(view: View): View? =
        if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun widgetsOfEveryTypeRenderWithTheSponsorsUnderThem() {
        openHome()
        val types = widgets.map { it.type }
        // Each of the ten listed types must appear at least once; a failure message lists the
        // types actually received.
        listOf(
            HomeAdapter.TYPE_HIGHLIGHT, HomeAdapter.TYPE_PROGRESS, HomeAdapter.TYPE_POSTER, HomeAdapter.TYPE_BANNER,
            HomeAdapter.TYPE_LIVE, HomeAdapter.TYPE_LIVE_FULL, HomeAdapter.TYPE_NEWS, HomeAdapter.TYPE_CIRCULAR,
            HomeAdapter.TYPE_BANNER_LARGE, HomeAdapter.TYPE_FILTERS
        ).forEach { assertTrue("no row of type $it in $types", it in types) }
        // TYPE_LIVE must occur exactly twice, once for each of the two live widgets.
        assertEquals("live and live-2 rows", 2, types.count { it == HomeAdapter.TYPE_LIVE })
        // Scrolls to one row at a time so each holder is bound before it is read; a row with no
        // child views fails and names its position and type.
        widgets.indices.forEach { position ->
            list().scrollToPosition(position)
            device.settle(300)
            val holder = list().findViewHolderForAdapterPosition(position)!!
            assertTrue("row $position (${types[position]}) empty", (holder.itemView as ViewGroup).childCount > 0)
        }
        // The sponsors footer is found only after scrolling to the last row, and the check reads
        // the content description of its first child.
        list().scrollToPosition(widgets.size - 1)
        device.settle(500)
        val sponsors = device.find("id:footerSponsors") as LinearLayout
        assertEquals("Sound Co.", sponsors.getChildAt(0).contentDescription)
    }

    @Test
    fun pullToRefreshLoadsTheWidgetsAgain() {
        openHome()
        // Counts the contents of the ContentWidget titled My list in the current widgets; first
        // throws if no such widget exists.
        fun myList() = widgets.map { it.widget }.filterIsInstance<ContentWidget>().first { it.title == "My list" }.content.size
        assertEquals(1, myList())
        val ana = backend.store.users["ana"]!!
        // Appends content 14 to ana's favourites in the backend store only, so the screen keeps
        // showing one item until the widgets are fetched again.
        ana["favorites"] = JsonArray(ana["favorites"]!!.jsonArray + JsonPrimitive("14"))
        // The pull gesture hands over to the layout's refresh listener.
        val pull = device.find("id:refreshRecycler") as SwipeRefreshLayout
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, as the end of a pull would call it.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(pull, "mListener").onRefresh()
        // Passes only once the refresh has fetched the widgets again and My list holds two
        // contents.
        waitFor { myList() == 2 }
        assertEquals(2, myList())
    }

    @Test
    fun seeAllOpensTheWidgetsFullList() {
        openHome()
        // Picks the first widget whose ContentWidget has hasMoreContents set; widgets of other
        // kinds count as false.
        val position = widgets.indexOfFirst { (it.widget as? ContentWidget)?.hasMoreContents == true }
        assertTrue("no widget with more contents", position >= 0)
        list().scrollToPosition(position)
        device.settle(500)
        // The see-all button lives inside the row's item view, so the row must be scrolled to and
        // bound before it is clicked.
        list().findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(es.dratetor.tiivii.home.R.id.buttonFullContent)!!.performClick()
        waitFor { screen() is FullContentFragment }
        assertTrue("on ${screen()}", screen() is FullContentFragment)
    }

    @Test
    fun cardOpensItsDetail() {
        openHome()
        // The poster row holds its own horizontal RecyclerView, under the same id as the home
        // list.
        val cards = row(HomeAdapter.TYPE_POSTER).findViewById<RecyclerView>(es.dratetor.tiivii.home.R.id.recyclerView)!!
        // Cards are added after the row binds, so the test waits for at least one child.
        waitFor { cards.childCount > 0 }
        // The card's root view may not carry the listener itself, so clickable looks for the first
        // view inside it that does.
        clickable(cards.getChildAt(0))!!.performClick()
        waitFor { screen() is DetailFragment }
        assertTrue("on ${screen()}", screen() is DetailFragment)
    }

    @Test
    fun featuredCardAddsItsContentToFavourites() {
        openHome("bea") // bea has no favourites
        // Only scrolls the featured row into view; the tap below finds the button by id.
        row(HomeAdapter.TYPE_HIGHLIGHT)
        device.step("tap id:buttonActionFav")
        waitFor { backend.store.users["bea"]!!["favorites"]!!.jsonArray.isNotEmpty() }
        // Each JSON string prints with its quotes, which trim removes, e.g. "14" becomes 14.
        val favourites = backend.store.users["bea"]!!["favorites"]!!.jsonArray.map { it.toString().trim('"') }
        assertEquals(1, favourites.size)
        // Any of contents 1, 14 or 10 is accepted as the one the featured card added.
        assertTrue(favourites[0] in listOf("1", "14", "10"))
    }

    @Test
    fun onboardingBubbleShowsUntilOmitted() {
        // Turns onboarding on in the tenant's signup config before the app starts.
        openHome { it.copy(signup = it.signup.copy(enableOnBoarding = true)) }
        waitFor { device.find("id:cardOnBoard").visibility == View.VISIBLE }
        device.step("tap id:buttonOmitOnBoard")
        // Read right after the tap with no wait, so the card must be gone once the tap returns.
        assertEquals(View.GONE, device.top.findViewById<View>(es.dratetor.tiivii.home.R.id.cardOnBoard)!!.visibility)
        // Omitting must also record completed onboarding in the main activity's preferences.
        assertTrue((device.top as MainActivity).preferences.completedOnBoarding)
    }
}
