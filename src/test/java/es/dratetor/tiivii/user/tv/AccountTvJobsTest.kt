package es.dratetor.tiivii.user.tv

import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.switchGamificationOn
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

/**
 * The account screens on a TV, from the leanback launcher, signed in as the seeded user ana, with the
 * tenant config's gamification switched on (the ranking shows nothing without it).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class AccountTvJobsTest {
    private lateinit var backend: Backend
    private lateinit var device: Device

    @Before
    fun start() {
        backend = pointAppAtBackend()
        switchGamificationOn()
        ShadowLog.stream = System.out
        device = Device(television = true)
        device.launch()
        device.settle(3000)
        device.step("type id:usernameEditText ana")
        device.settle(1500)
        device.step("type id:passwordEditText ana-pass-1")
        device.step("tap id:login")
        // as a user does, wait for the home and tap again if the form stays (it checks the username first)
        repeat(3) {
            repeat(16) { if (runCatching { device.find("id:login") }.isSuccess) device.settle(500) }
            if (runCatching { device.find("id:login") }.isSuccess) device.step("tap id:login")
        }
        device.settle(2000)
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

    /** Waits as a user does, up to 15 s, until [check] holds. */
    private fun until(check: () -> Boolean): Boolean {
        repeat(30) { if (runCatching(check).getOrDefault(false)) return true; device.settle(500) }
        return false
    }

    /** Taps the card of item [position] of the list [selector]. */
    private fun tapItem(selector: String, position: Int) {
        fun clickable(v: android.view.View): android.view.View? = if (v.hasOnClickListeners()) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        clickable((device.find(selector) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView)!!.performClick()
        device.settle(500)
    }

    private fun anas() = backend.store.notifications.filter { it["username"]!!.jsonPrimitive.content == "ana" }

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
        // shown notifications are marked read, without an error
        assertTrue(until { anas().all { it["status"]!!.jsonPrimitive.content == "read" } })
        device.settle(1000)
        assertFalse(runCatching { device.find("text:Something went wrong") }.isSuccess)
    }

    @Test
    fun interestsShowTheUsersInterests() = job {
        open("interests")
        assertEquals(2, items("id:interest_selected", 2))
        tapItem("id:interest", 0)
        device.step("tap id:confirm")
        assertTrue(until { backend.store.user("ana")!!["interests"]!!.jsonArray.size == 3 })
    }

    @Test
    fun rankingShowsBoardAchievementsAndRewardsAndARewardOpensItsDialog() = job {
        open("rankingTV")
        // the board (4 seeded users); ana's 2 achievements, each followed by its reward
        assertEquals(4, items("id:recyclerRanking", 4))
        assertEquals(4, items("id:recyclerAchievements", 4))
        // back from another screen, the ranking's rebuilt lists show their rows again
        open("notifications")
        device.step("back")
        device.settle(1000)
        assertEquals(4, items("id:recyclerRanking", 4))
        assertEquals(4, items("id:recyclerAchievements", 4))
        tapItem("id:recyclerAchievements", 1)
        assertTrue(until { (device.find("id:textNameReward") as android.widget.TextView).text.toString() == "Backstage link" })
    }
}
