/*
 * Tests the mobile entry flow from a cold launch. Setup only starts the backend and an unbuilt
 * container, so each test first sets its own state (a stored login, expired sessions, a changed
 * config or edited layouts) and then launches. screen reads the destination fragment inside the
 * nested navigation host to tell login from home, and the waits are loops of 30 half-second
 * settles. Outcomes are read from the screen, from the intents handed to the system and from the
 * backend's stored users.
 */
package es.dratetor.tiivii.user.mobile.login

import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.user.changeCoreConfig
import es.dratetor.tiivii.user.startBackendForScreens
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.home.mobile.HomeFragment
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.mobile.login.signin.LoginFragment
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Mobile splash, sign-in and home, from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInJobsTest {
    private lateinit var backend: Backend
    /**
     * One device per test instance; nothing runs on it until launch.
     */
    private val device = Device(television = false)

    @Before
    fun start() {
        // With the default tenant function, the bundled config stays unchanged and stored settings
        // are cleared.
        backend = startBackendForScreens()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    /**
     * The activity's primary navigation fragment is the host, and its child's primary fragment is
     * the shown screen; the result is null if either is missing.
     */
    private fun screen(): Fragment? =
        (device.top as FragmentActivity).supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment

    /** Launches the app and lets the splash play its clip and route. */
    private fun launch(ms: Long = 3000) {
        device.launch()
        device.settle(ms)
    }

    private fun signIn(username: String, password: String) {
        device.step("type id:username $username")
        device.settle(1200) // the field hands its value over a second after typing
        device.step("type id:password $password")
        device.step("tap id:login")
        device.settle(3000)
    }

    /**
     * The layout's error text, or null when it shows none.
     */
    private fun error(layout: String) = (device.find("id:$layout") as TextInputLayout).error?.toString()

    @Test
    fun splashLoginAndHomeWithWidgets() {
        launch()
        assertTrue(screen() is LoginFragment)
        signIn("ana", "ana-pass-1")
        device.settle(2000)
        // The message names the screen actually reached, for a failure.
        assertTrue("on ${screen()}", screen() is HomeFragment)
        val widgets = device.find("id:recyclerView") as RecyclerView
        assertTrue(widgets.adapter!!.itemCount > 0)
    }

    @Test
    fun wrongPasswordIsRefused() {
        launch()
        signIn("ana", "wrong-pass")
        assertTrue(screen() is LoginFragment)
        assertEquals("Wrong password", error("passwordLayout"))
    }

    @Test
    fun unknownUserIsRefused() {
        launch()
        signIn("nobody", "some-pass")
        assertTrue(screen() is LoginFragment)
        assertEquals("This user does not exist", error("usernameLayout"))
    }

    @Test
    fun storedSessionOpensHome() {
        // Logging in before launch leaves a stored session for the splash to check.
        logIn("ana", "ana-pass-1")
        launch()
        // The splash checks the stored session over the network: wait as a user would, up to 15 s.
        repeat(30) { if (screen() !is HomeFragment) device.settle(500) }
        assertTrue("on ${screen()}", screen() is HomeFragment)
    }

    @Test
    fun expiredSessionOnStartOpensLogin() {
        logIn("ana", "ana-pass-1")
        // Zeroes both the access and the refresh expiry of every session, so the stored login
        // fails the splash's check and login is shown.
        backend.store.sessions.forEach { it.accessExp = 0; it.refreshExp = 0 }
        launch()
        assertTrue(screen() is LoginFragment)
    }

    @Test
    fun legalConditionsAreAcceptedAfterSignIn() {
        // A fresh backend and container come first, then changeCoreConfig wraps that container; a
        // config change made before the restart would be lost when startBackendForScreens replaces
        // the container. Both happen before launch, since the app reads the config at start.
        stopBackendForApp(backend)
        backend = startBackendForScreens()
        changeCoreConfig { it.copy(legal = ConfigModel.Model.LegalConfig(enabled = true)) }
        launch()
        signIn("bea", "bea-pass-1") // bea signed version 1; the latest is 2
        repeat(30) { if (runCatching { device.find("id:checkbox_terms_terms_usage") }.isFailure) device.settle(500) }
        assertTrue(device.find("id:tv_terms_body").let { it as TextView }.text.contains("version 2"))
        device.step("tap id:checkbox_terms_terms_usage")
        device.step("tap id:button_send")
        // toString of a numeric JSON value prints a bare 2; a string value would print with quotes
        // and never match.
        repeat(30) { if (backend.store.users["bea"]!!["acceptedLegalVersion"].toString() != "2") device.settle(500) }
        assertEquals("2", backend.store.users["bea"]!!["acceptedLegalVersion"].toString())
    }

    @Test
    fun guestEntryIsOfferedOnlyWhenTheConfigAllowsIt() {
        launch()
        // The seed's layout config has guest_mode false.
        assertEquals(View.INVISIBLE, device.top.findViewById<View>(es.dratetor.tiivii.app.R.id.guest)!!.visibility)
    }

    @Test
    fun registerOpensTheTenantsSignUpPage() {
        launch()
        // This tenant signs up on its web page: the tap hands a browser intent to the system.
        device.find("id:register").performClick()
        // nextStartedActivity takes the oldest recorded intent off the shadow's queue.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://signup.streaming.example/", intent.dataString)
    }

    @Test
    fun languageIsChosenFromTheOpenList() {
        launch()
        device.step("tap id:languages")
        device.step("tap text:Español")
        device.settle(1000)
        // The choice goes through the store and the locale switch, which select it again
        assertEquals("Español", ((device.find("id:languages") as Spinner).selectedView as TextView).text.toString())
    }

    /** Waits as a user would, up to 15 s, until [shown] holds. */
    private fun waitFor(shown: () -> Boolean) {
        // Never fails by itself: once shown holds, the remaining rounds only recheck without
        // settling, and on a timeout it returns quietly, so an outcome has to be asserted
        // separately.
        repeat(30) { if (!runCatching(shown).getOrDefault(false)) device.settle(500) }
    }

    @Test
    fun guestEntersHomeWhenTheConfigAllowsIt() {
        @Suppress("UNCHECKED_CAST")
        val layouts = backend.store.layouts as MutableList<JsonObject>
        // Every seeded layout gets guest_mode true before launch; the plus replaces the key in a
        // new JsonObject.
        layouts.replaceAll { JsonObject(it + ("guest_mode" to JsonPrimitive(true))) }
        launch()
        waitFor { device.find("id:guest").visibility == View.VISIBLE }
        device.step("tap id:guest")
        waitFor { screen() is HomeFragment }
        assertTrue("on ${screen()}", screen() is HomeFragment)
    }

    @Test
    fun passwordResetIsRequestedFromTheLogin() {
        launch()
        device.step("tap id:forgottenPassword")
        device.step("type id:user ana")
        device.step("tap id:resetPassword")
        // The reset request shows up as a passwordResetAt value on the stored user.
        waitFor { backend.store.users["ana"]!!["passwordResetAt"] != null }
        assertNotNull(backend.store.users["ana"]!!["passwordResetAt"])
        waitFor { device.find("text:Password reset").isShown }
    }
}
