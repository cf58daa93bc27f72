package es.dratetor.tiivii.user.tv

import android.content.Context
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.pointAppAtBackend
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.changeCoreConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

/**
 * The TV onboarding, from the leanback launcher, signed in as the seeded user ana, with the tenant
 * config's onboarding switched on (the bundled config has it off, and the TV home opens it only then).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class OnboardingTvJobsTest {
    private lateinit var backend: Backend
    private lateinit var device: Device

    @Before
    fun start() {
        backend = pointAppAtBackend()
        changeCoreConfig { it.copy(signup = it.signup.copy(enableOnBoarding = true)) }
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

    /** Waits as a user does, up to 15 s, until [check] holds. */
    private fun until(check: () -> Boolean): Boolean {
        repeat(30) { if (runCatching(check).getOrDefault(false)) return true; device.settle(500) }
        return false
    }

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
    fun onboardingRunsOnceAndWritesFirstTime() = job {
        val prefs = device.top.getPreferences(Context.MODE_PRIVATE)
        assertTrue(until { device.find("id:page_indicator").isShown })
        device.step("tap id:page_indicator")
        device.step("tap id:page_indicator")
        device.step("tap id:button_start")
        assertTrue(until { !prefs.getBoolean("first_time", true) })
        // back on the home, a second visit does not open it again
        open("catalogue")
        device.settle(2000)
        assertFalse(runCatching { device.find("id:page_indicator") }.isSuccess)
    }
}
