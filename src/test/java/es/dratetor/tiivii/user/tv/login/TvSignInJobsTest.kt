/*
 * Drives the TV build under Robolectric against a local backend that is started before each test
 * and stopped after it. Each test first launches the app to the login screen, then acts through
 * Device by view id and checks which fragment is the current screen, the texts it shows or what
 * the backend's store recorded. screen() reads the current screen two navigation levels deep: the
 * activity's primary navigation fragment, then that fragment's own primary navigation fragment.
 * The waits are bounded loops of 500 ms settles, so a slow step shows up as a failed assertion
 * that names the screen reached.
 */
package es.dratetor.tiivii.user.tv.login

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.user.startBackendForScreens
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.home.tv.HomeFragment
import es.dratetor.tiivii.home.tv.error.ErrorFragment
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** TV splash, TV login, TV home and the TV error screen, from the leanback launcher. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class TvSignInJobsTest {
    private lateinit var backend: Backend
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own Device.
     */
    private val device = Device(television = true)

    @Before
    fun start() {
        backend = startBackendForScreens()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun screen(): Fragment? =
        (device.top as FragmentActivity).supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment

    private fun launchToLogin() {
        device.launch()
        device.settle(3000)
        // The splash gets a fixed 3 s to hand over to the login, and this is asserted without
        // polling, so a slower splash fails here.
        assertTrue(screen() is LoginFragment)
    }

    private fun signIn(username: String, password: String) {
        device.step("type id:usernameEditText $username")
        device.settle(3000) // the username is checked over the network a second after typing
        device.step("type id:passwordEditText $password")
        device.step("tap id:login")
        // Signing in takes a few calls: wait as a user would, until the screen changes or 15 s pass.
        repeat(30) { if (screen() is LoginFragment) device.settle(500) }
    }

    @Test
    fun splashLoginAndTvHome() {
        launchToLogin()
        signIn("ana", "ana-pass-1")
        // signIn returns after at most 15 s whether or not the screen changed, so this assertion
        // is what catches a slow or refused sign-in.
        assertTrue("on ${screen()}", screen() is HomeFragment)
    }

    @Test
    fun unknownUserIsRefused() {
        launchToLogin()
        signIn("nobody", "some-pass")
        // For an unknown user the login stays on screen, so signIn uses its whole 15 s of polling
        // before this check.
        assertTrue(screen() is LoginFragment)
        assertEquals("This user does not exist", (device.find("id:username") as TextInputLayout).error?.toString())
    }

    @Test
    fun errorRouteShowsTitleAndDescription() {
        launchToLogin()
        (device.top as TvActivity).displayError("Offline", "Try again later")
        // displayError is called directly on the activity, so the error screen is reached without
        // any failing backend call.
        device.settle(500)
        assertTrue(screen() is ErrorFragment)
        assertEquals("Offline", (device.find("id:error_title") as TextView).text.toString())
        assertEquals("Try again later", (device.find("id:error_description") as TextView).text.toString())
    }

    @Test
    fun recoverSendsTheResetAndGoesBackToLogin() {
        launchToLogin()
        device.step("tap id:recover")
        assertTrue("on ${screen()}", screen() is RecoverFragment)
        (device.find("id:email") as TextInputLayout).editText!!.setText("ana")
        device.step("tap id:recover")
        // Polls up to 30 × 500 ms for the recover screen to hand back to the login once the reset
        // call is answered.
        repeat(30) { if (screen() !is LoginFragment) device.settle(500) }
        assertTrue("on ${screen()}", screen() is LoginFragment)
        assertNotNull(backend.store.users["ana"]!!["passwordResetAt"])
    }

    @Test
    fun registerShowsTheSignUpQr() {
        launchToLogin()
        device.step("tap id:register")
        device.settle(500)
        val qr = (device.find("id:qr") as ImageView).drawable
        // Requires a bitmap drawable rather than any other kind, and one at least 300 px wide.
        assertTrue("qr is $qr", qr is BitmapDrawable && qr.bitmap.width >= 300)
    }
}
