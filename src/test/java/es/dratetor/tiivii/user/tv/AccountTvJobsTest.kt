package es.dratetor.tiivii.user.tv

import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The account screens on a TV, from the leanback launcher, signed in as the seeded user ana. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class AccountTvJobsTest {
    private lateinit var backend: Backend
    private lateinit var device: Device

    @Before
    fun start() {
        backend = pointAppAtBackend()
        device = Device(television = true)
        device.launch()
        device.settle(3000)
        device.step("type id:usernameEditText ana")
        device.settle(1500)
        device.step("type id:passwordEditText ana-pass-1")
        device.step("tap id:login")
        device.settle(4000)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun count(selector: String) = runCatching { (device.find(selector) as RecyclerView).adapter!!.itemCount }.getOrDefault(0)

    /** The list's item count once it has loaded: a user waits up to 15 s. */
    private fun items(selector: String, expected: Int): Int {
        repeat(30) { if (count(selector) != expected) device.settle(500) }
        return count(selector)
    }

    /** Goes where the TV home's entry for [path] goes. */
    private fun open(path: String) {
        (device.top as TvActivity).navigateWithFade(path)
        device.settle(2000)
    }

    private fun job(steps: () -> Unit) = try {
        steps()
    } catch (e: Throwable) {
        device.dump("failed")
        throw e
    }

    @Test
    fun notificationsListTheUsersNotifications() = job {
        open("notifications")
        assertEquals(2, items("id:notifications", 2))
    }

    @Test
    fun interestsShowTheUsersInterests() = job {
        open("interests")
        assertEquals(2, items("id:interest_selected", 2))
    }
}
