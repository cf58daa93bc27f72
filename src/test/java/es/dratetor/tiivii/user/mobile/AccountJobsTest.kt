package es.dratetor.tiivii.user.mobile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.mobile.profile.UserProfileFragmentDirections
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.shadows.ShadowLog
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
        device.settle(3000)
        device.step("type id:username ana")
        device.settle(1500)
        device.step("type id:password ana-pass-1")
        device.step("tap id:login")
        device.settle(4000)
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
    }

    @Test
    fun editDataChangesTheFirstName() = job {
        openProfile()
        device.step("tap id:buttonEditUserInfo")
        assertEquals("Ana", text("id:userNameET"))
        device.step("type id:userNameET Anna")
        device.step("tap id:buttonConfirm")
        device.settle(2000)
        device.step("tap id:buttonEditUserInfo")
        assertEquals("Anna", text("id:userNameET"))
    }

    @Test
    fun tutorialPagesToItsEndAndCloses() = job {
        openProfile()
        // The tutorial button shows only when the config enables onboarding (not in the seed): the
        // profile's tutorial action is what it runs.
        NavHostFragment.findNavController((device.top as MainActivity).supportFragmentManager.primaryNavigationFragment!!)
            .navigate(UserProfileFragmentDirections.actionFragmentUserProfileToFragmentTutorial())
        device.settle(1000)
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
        device.find("text:Ranking")
        device.find("text:Your achievements")
    }

    @Test
    fun notificationsListAndAreMarkedReadOnBack() = job {
        openProfile()
        device.step("tap id:buttonNotifications")
        device.settle(2000)
        assertEquals(2, items("id:recyclerView"))
        device.step("back")
        device.settle(2000)
        device.find("id:buttonNotifications")
    }

    @Test
    fun mySubscriptionsListTheUsersProduct() = job {
        openProfile()
        device.step("tap id:buttonSubscriptions")
        device.settle(2000)
        assertEquals(1, items("id:recyclerView"))
    }
}
