package es.dratetor.tiivii.user.mobile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.mobile.login.signup_old.adapters.AvatarSelectorAdapter
import es.dratetor.tiivii.user.startAppSignedOut
import es.dratetor.tiivii.user.switchGamificationOn
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

/**
 * The account screens that show gamification (toolbar score, the profile's avatar and score, ranking),
 * on a phone from the launcher, signed in as the seeded user ana (60 points, achievements 1 and 2),
 * with the tenant config's gamification switched on.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountGamificationJobsTest {
    private lateinit var backend: Backend
    private lateinit var device: Device

    @Before
    fun start() {
        backend = pointAppAtBackend()
        switchGamificationOn()
        startAppSignedOut()
        // Sends the app's log output to stdout, next to the test's own output.
        ShadowLog.stream = System.out
        device = Device(television = false)
        device.launch()
        device.signIn("ana", "ana-pass-1", home = "id:toolbarButtonEnd")
        device.settle(2000)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    /**
     * Dumps the screen and rethrows, so the failure still fails the test.
     */
    private fun job(steps: () -> Unit) = try {
        steps()
    } catch (e: Throwable) {
        device.dump("failed")
        throw e
    }

    /** Waits as a user does, up to 15 s, until [check] holds. */
    private fun until(check: () -> Boolean): Boolean {
        // 30 tries with 500 ms settles give about 15 s; a check that throws, such as one whose
        // view isn't found yet, counts as false.
        repeat(30) { if (runCatching(check).getOrDefault(false)) return true; device.settle(500) }
        return false
    }

    private fun text(selector: String) = (device.find(selector) as TextView).text.toString()

    /** The visible views named [id], on every window. */
    private fun views(id: String): List<View> {
        fun all(v: View): Sequence<View> = sequence {
            // Depth first, with a parent before its children.
            yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
        }
        return device.windows().flatMap { all(it).toList() }.filter {
            // getResourceEntryName throws for an id without a resource name; runCatching turns
            // that into null, so such views drop out.
            it.isShown && it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == id
        }
    }

    /** Scrolls [list] to [position] and taps that item. */
    private fun tapItem(list: RecyclerView, position: Int) {
        // Scrolling first lets the list lay out the holder; without it
        // findViewHolderForAdapterPosition can return null for an item off screen.
        list.scrollToPosition(position)
        device.settle(500)
        val item = list.findViewHolderForAdapterPosition(position)
        checkNotNull(item) { "list ${list.width}x${list.height}, ${list.childCount} of ${list.adapter?.itemCount} items laid out, manager ${list.layoutManager}" }
        item.itemView.performClick()
        device.settle(500)
    }

    private fun openProfile() {
        (device.top as MainActivity).navigateWithFade("user")
        device.settle(2000)
    }

    @Test
    fun profileShowsTheScoreAndChangesAvatarAndInterests() = job {
        openProfile()
        assert(until { text("id:textScore") == "60" })
        device.step("tap id:imageAvatar")
        val avatars = views("rv_avatar_list_avatar_selector").single() as RecyclerView
        assert(until { avatars.adapter!!.itemCount > 1 })
        val before = backend.store.user("ana")!!["avatar"]
        // the avatars come as a set, in no fixed order: the first that isn't hers
        val selector = avatars.adapter as AvatarSelectorAdapter
        // Taps items in turn until the selection differs from this one; first throws if no item
        // changes it.
        val current = selector.getSelectedItem()
        (0 until selector.itemCount).first { tapItem(avatars, it); selector.getSelectedItem() != current }
        device.step("tap id:buttonConfirm")
        assert(until { backend.store.user("ana")!!["avatar"] != before })

        device.step("tap id:buttonEditUserInterests")
        val unselected = views("recyclerViewUnselected").single() as RecyclerView
        assert(until { unselected.adapter!!.itemCount > 0 })
        // Counted before the tap: choosing the first unselected interest must add exactly one to
        // the stored list.
        val interests = backend.store.user("ana")!!["interests"]!!.jsonArray.size
        tapItem(unselected, 0)
        device.step("tap id:buttonConfirm")
        assert(until { backend.store.user("ana")!!["interests"]!!.jsonArray.size == interests + 1 })
    }
}
