package es.dratetor.tiivii.app.mobile.menu

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.signIn
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.waitFor
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.changeCoreConfig
import es.dratetor.tiivii.user.mobile.login.signin.LoginFragment
import es.dratetor.tiivii.user.startAppSignedOut
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The menus on a phone: signed in as the seeded user ana, whose adult layout is given three more app
 * sections (Live for apps, News, Charts), so the bottom bar overflows into the extra panel; and as a guest.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MenuJobsTest {
    private lateinit var backend: Backend
    private lateinit var device: Device
    private val seed = File.createTempFile("seed", ".json")

    /** Signs in as ana on the seed with the three more app sections. */
    private fun startSignedIn() {
        val file = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "stubs/backend/seed.json") }.first { it.isFile }
        val tree = Json.parseToJsonElement(file.readText()).jsonObject
        val layouts = tree["layouts"]!!.jsonArray
        val adult = layouts[0].jsonObject
        val menus = adult["menus"]!!.jsonArray.map { menu ->
            if (menu.jsonObject["name"]!!.jsonPrimitive.content == "Live") JsonObject(menu.jsonObject + ("device" to JsonPrimitive("apps"))) else menu
        } + listOf("News", "Charts").map { name ->
            JsonObject(mapOf("name" to JsonPrimitive(name), "icon" to JsonPrimitive("home-outline"), "screen" to JsonPrimitive(1),
                "device" to JsonPrimitive("apps"), "status" to JsonPrimitive("published"), "translations" to JsonArray(emptyList())))
        }
        val layouts2 = JsonArray(listOf(JsonObject(adult + ("menus" to JsonArray(menus)))) + layouts.drop(1))
        seed.writeText(JsonObject(tree + ("layouts" to layouts2)).toString())
        System.setProperty("backend.seed", seed.path)
        backend = pointAppAtBackend()
        startAppSignedOut()
        ShadowLog.stream = System.out
        device = Device(television = false)
        device.launch()
        device.signIn("ana", "ana-pass-1", home = "id:toolbarButtonEnd")
        device.settle(2000)
    }

    @After
    fun stop() {
        stopBackendForApp(backend)
        System.clearProperty("backend.seed")
        seed.delete()
    }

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

    /** The screen the app shows. */
    private fun screen(): Fragment? =
        (device.top as MainActivity).supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    private val bottom get() = device.find("id:bottomNavigation") as BottomNavigationView

    @Test
    fun bottomTopAndExtraMenusSwitchSections() = job {
        startSignedIn()
        // Home, Live, Discover, Profile and News in the bar; Charts in the extra panel
        assertTrue("home", until { bottom.menu.size() == 5 })
        bottom.selectedItemId = 2
        assertTrue("discover", until { screen()?.javaClass?.simpleName == "DiscoverFragment" })
        device.step("tap id:toolbarButtonEnd")
        assertTrue("search", until { screen()?.javaClass?.simpleName == "SearchFragment" })
        bottom.selectedItemId = 3
        assertTrue("profile", until { screen()?.javaClass?.simpleName == "UserProfileFragment" })
        device.step("tap id:buttonNavigation")
        device.settle(1000)
        device.step("tap text:Charts")
        assertTrue("extra", until { screen()?.javaClass?.simpleName == "HomeFragment" })
    }

    @Test
    fun guestsLoginEntryOpensTheLogin() = job {
        backend = pointAppAtBackend()
        changeCoreConfig { it.copy(signup = it.signup.copy(startAsGuest = true)) }
        startAppSignedOut()
        device = Device(television = false)
        device.launch()
        // The guest starts on the home: Home, Discover and Profile, then the login entry
        device.waitFor("id:bottomNavigation") { (it as BottomNavigationView).menu.size() == 4 }
        bottom.selectedItemId = 1
        assertTrue("discover", until { screen()?.javaClass?.simpleName == "DiscoverFragment" && screen()!!.isResumed })
        assertEquals("one login entry after the resume", 4, bottom.menu.size())
        // Discover opened straight from the home, not after the splash (on its way to the login)
        assertEquals(R.id.fragment_home, NavHostFragment.findNavController(screen()!!).previousBackStackEntry?.destination?.id)
        bottom.selectedItemId = 3
        assertTrue("login", until { screen() is LoginFragment })
    }
}
