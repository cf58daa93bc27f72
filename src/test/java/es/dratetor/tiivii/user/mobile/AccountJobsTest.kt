package es.dratetor.tiivii.user.mobile

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.mobile.profile.UserProfileFragmentDirections
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The account screens on a phone, from the launcher, signed in as the seeded user ana. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountJobsTest {
    private lateinit var backend: Backend
    private lateinit var device: Device

    @Before
    fun start() {
        backend = pointAppAtBackend()
        ShadowLog.stream = System.out
        device = Device(television = false)
        device.launch()
        device.signIn("ana", "ana-pass-1", home = "id:toolbarButtonEnd")
        device.settle(2000)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun text(selector: String) = (device.find(selector) as TextView).text.toString()

    private fun items(selector: String) = (device.find(selector) as RecyclerView).adapter!!.itemCount

    /** Runs the steps; on a failure the screen is printed first. */
    private fun job(steps: () -> Unit) = try {
        steps()
    } catch (e: Throwable) {
        device.dump("failed")
        throw e
    }

    /** Waits as a user does, up to 15 s, until [check] holds. */
    private fun until(check: () -> Boolean): Boolean {
        repeat(30) { if (runCatching(check).getOrDefault(false)) return true; device.settle(500) }
        return false
    }

    private fun ana(field: String) = backend.store.user("ana")?.get(field)?.jsonPrimitive?.content

    /** Taps [position] of [selector]'s list and returns the intent it started, before the device follows it. */
    private fun tapItemOpening(selector: String, position: Int) =
        (device.find(selector) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.let { item ->
            fun clickable(v: View): View? = if (v.hasOnClickListeners()) v
                else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
            clickable(item)!!.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        }

    /** Goes where the profile's action [action] goes (no button of the profile runs it). */
    private fun navigate(action: androidx.navigation.NavDirections) {
        NavHostFragment.findNavController((device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!)
            .navigate(action)
        device.settle(1500)
    }

    /** Goes where the menu's Profile entry goes. */
    private fun openProfile() {
        (device.top as MainActivity).navigateWithFade("user")
        device.settle(2000)
    }

    @Test
    fun profileShowsTheUserAndLogoutReturnsToTheSplash() = job {
        openProfile()
        assertEquals("ana", text("id:textUserNickName"))
        device.step("tap id:buttonLogout")
        device.step("tap text:CONFIRM")
        device.settle(4000)
        // the splash routes a signed-out user to the login form
        device.find("id:login")
        // signed in again, the data form still offers the languages
        device.step("type id:username ana")
        device.settle(1500)
        device.step("type id:password ana-pass-1")
        device.step("tap id:login")
        device.settle(4000)
        openProfile()
        device.step("tap id:buttonEditUserInfo")
        assert(until { (device.find("id:langSelector") as android.widget.RadioGroup).childCount == 3 })
    }

    @Test
    fun editDataChangesNamesPasswordAndLanguage() = job {
        openProfile()
        device.step("tap id:buttonEditUserInfo")
        assertEquals("Ana", text("id:userNameET"))
        val languages = device.find("id:langSelector") as android.widget.RadioGroup
        assert(until { languages.childCount == 3 })
        languages.findViewWithTag<View>("es").performClick()
        assert(until { ana("language") == "es" })
        device.step("type id:userNameET Anna")
        device.step("type id:userLastNameET Ortiz")
        device.step("type id:userOldPassET ana-pass-1")
        device.step("type id:userNewPassET ana-pass-2")
        device.step("type id:userRepeatNewPassET ana-pass-2")
        device.step("tap id:buttonConfirm")
        assert(until { ana("firstName") == "Anna" && ana("lastName") == "Ortiz" && ana("password") == "ana-pass-2" })
        device.step("tap id:buttonEditUserInfo")
        assertEquals("Anna", text("id:userNameET"))
    }

    @Test
    fun deletingTheAccountLogsOut() = job {
        openProfile()
        device.step("tap id:buttonEditUserInfo")
        device.step("tap id:buttonDeleteAccount")
        device.step("tap text:CONFIRM")
        device.step("tap text:CONFIRM")
        assert(until { backend.store.user("ana") == null })
        // AccountDeleted logs out: the splash routes to the login form
        assert(until { device.find("id:login").isShown })
    }

    @Test
    fun sessionExpiryOpensTheDialogAndLogsOut() = job {
        openProfile()
        backend.store.sessions.forEach { it.accessExp = 0; it.refreshExp = 0 }
        device.step("tap id:buttonNotifications")
        assert(until { device.find("text:Your session has expired. Please log in again.").isShown })
        device.step("tap id:buttonCancel")
        assert(until { device.find("id:login").isShown })
    }

    @Test
    fun addContentShowsItsWebPage() = job {
        openProfile()
        navigate(UserProfileFragmentDirections.actionFragmentUserProfileToFragmentAddContent())
        assertEquals("https://content-admin.example/adminui/dashboard.html", shadowOf(device.find("id:webview") as WebView).lastLoadedUrl)
    }

    @Test
    fun tutorialPagesToItsEndAndCloses() = job {
        openProfile()
        // The tutorial button shows only when the config enables onboarding (not in the seed): the
        // profile's tutorial action is what it runs.
        NavHostFragment.findNavController((device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!)
            .navigate(UserProfileFragmentDirections.actionFragmentUserProfileToFragmentTutorial())
        device.settle(1000)
        // the system re-creates the screen (a rotation, say) with its pages
        device.recreate()
        device.step("tap id:buttonNext")
        device.step("tap id:buttonNext")
        assertEquals("Close", text("id:buttonNext"))
        device.step("tap id:buttonNext")
        device.find("id:buttonEditUserInfo")
    }

    @Test
    fun rankingOpensFromTheProfileWithItsTabs() = job {
        openProfile()
        // the profile keeps its Ranking button after a resume
        device.step("tap id:buttonRanking")
        device.settle(2000)
        assertEquals("ana", text("id:textUserNickName"))
        // gamification is off in this config: the stats' load fails and the spinner stops
        assertEquals(true, runCatching { device.find("id:loaderIndicator") }.isFailure)
        device.find("text:Ranking")
        device.find("text:Your achievements")
    }

    @Test
    fun notificationsListDeleteBySwipeAndAreMarkedReadOnBack() = job {
        openProfile()
        device.step("tap id:buttonNotifications")
        assert(until { items("id:recyclerView") == 2 })
        // the toolbar's badge counts the unread one (this tenant keeps the badge hidden with the
        // toolbar's profile button; the profile's Notifications button shows the same count)
        val badge = device.top.findViewById<TextView>(es.dratetor.tiivii.app.R.id.textNotifications)!!
        assert(until { badge.text.toString() == "1" })
        // a swipe on the second card, through the swipe callback the app attaches to the list
        val list = device.find("id:recyclerView") as RecyclerView
        val swipe = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().last()
        ReflectionHelpers.getField<ItemTouchHelper.Callback>(swipe, "mCallback").onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        val anas = { backend.store.notifications.filter { it["username"]!!.jsonPrimitive.content == "ana" } }
        assert(until { anas().size == 1 })
        assertEquals(1, items("id:recyclerView"))
        // leaving the list marks the rest read
        device.step("back")
        assert(until { anas().single()["status"]!!.jsonPrimitive.content == "read" })
        assert(until { badge.text.toString() == "0" })
        device.find("id:buttonNotifications")
    }

    @Test
    fun mySubscriptionsListTheUsersProduct() = job {
        openProfile()
        device.step("tap id:buttonSubscriptions")
        device.settle(2000)
        assert(until { items("id:recyclerView") == 1 })
        // a card opens the product portal
        assertEquals("${backend.url}/pay/portal/ana", tapItemOpening("id:recyclerView", 0)?.dataString)
    }

    @Test
    fun buySubscriptionsListTheProducts() = job {
        (device.top as MainActivity).navigateWithFade("subscriptions")
        assert(until { items("id:recyclerView") == 2 })
    }
}
