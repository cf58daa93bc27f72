/*
 * Logs in as ana against a backend for screens, launches the phone app and lets the home settle,
 * then navigates straight to newReward routes with MainActivity.navigateWithFade and checks the
 * shown fragment and its download button.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.user.startBackendForScreens
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.home.mobile.HomeFragment
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The new-reward screen, reached by the "newReward/<type>/<value>" route home and detail send. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NewRewardTest {
    private lateinit var backend: Backend
    /**
     * Made with the test instance, so each test has its own phone device.
     */
    private val device = Device(television = false)

    @Before
    fun start() {
        backend = startBackendForScreens()
        logIn("ana", "ana-pass-1")
        device.launch()
        // Six seconds lets the home load, so each test starts from HomeFragment.
        device.settle(6000)
    }

    @After
    fun stop() = stopBackendForApp(backend)

    /**
     * The fragment on screen: the activity's primary navigation fragment, then that host's own
     * primary child.
     */
    private fun screen(): Fragment? =
        (device.top as FragmentActivity).supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment

    @Test
    fun hookRewardOffersItsLinkAndOmitGoesBackHome() {
        assertTrue(screen() is HomeFragment)
        (device.top as MainActivity).navigateWithFade("newReward/hook/${backend.url}/videodetail/6")
        device.settle(2000)
        assertTrue(screen() is NewRewardFragment)
        // A hook with a link shows the download button.
        assertEquals(View.VISIBLE, device.find("id:buttonDownload").visibility)
        // Omit leaves the reward and goes back to the home.
        device.step("tap id:buttonOmit")
        assertTrue(screen() is HomeFragment)
    }

    @Test
    fun badgeWithoutValueHidesDownload() {
        (device.top as MainActivity).navigateWithFade("newReward/badge/")
        device.settle(2000)
        assertTrue(screen() is NewRewardFragment)
        // Looked up through the app's R id on the top activity rather than by name through the
        // device.
        assertEquals(View.GONE, device.top.findViewById<View>(es.dratetor.tiivii.app.R.id.buttonDownload)!!.visibility)
    }
}
