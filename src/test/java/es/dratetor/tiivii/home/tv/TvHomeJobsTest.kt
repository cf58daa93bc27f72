package es.dratetor.tiivii.home.tv

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.home.tv.presenter.Option
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.startBackendForScreens
import es.dratetor.tiivii.user.tv.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The TV home of a signed-in user: its widget rows and its options row, from the leanback launcher. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "television")
class TvHomeJobsTest {
    private lateinit var backend: Backend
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

    private fun rows(): List<ListRow> =
        (screen() as HomeFragment).adapter.let { a -> (0 until a.size()).map { a.get(it) as ListRow } }

    @Test
    fun homeRowsEndWithTheOptionsRowWhoseExitLogsOut() {
        device.launch()
        device.settle(3000)
        device.step("type id:usernameEditText ana")
        device.settle(3000)
        device.step("type id:passwordEditText ana-pass-1")
        device.step("tap id:login")
        // Wait as a user would, until the rows and the options row have come in.
        repeat(30) { if (runCatching { rows().size < 8 || rows().last().headerItem.name != "Options" }.getOrDefault(true)) device.settle(500) }
        val titles = rows().map { it.headerItem.name }
        // One row a widget of the kinds a TV shows (featured, progress, poster, banner, live, large banner), then the options.
        assertEquals(
            listOf("Featured", "Continue watching", "Music", "Series", "Live now", "Premium", "My list", "Options"),
            titles
        )
        assertTrue(rows().dropLast(1).all { it.adapter.size() > 0 })
        val options = (rows().last().adapter as ArrayObjectAdapter).let { a -> (0 until a.size()).map { a.get(it) as Option } }
        assertEquals("Exit", options.last().label)
        // With the remote: down the rows to the options, right to the exit card, OK asks to confirm,
        // and accepting (the dialog's second button) signs out to the login.
        listOf("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "CENTER").forEach { device.step("key DPAD_$it") }
        listOf("DOWN", "RIGHT", "CENTER").forEach { device.step("key DPAD_$it") }
        repeat(30) { if (screen() !is LoginFragment) device.settle(500) }
        assertTrue("on ${screen()}", screen() is LoginFragment)
        assertTrue(backend.store.sessions.isEmpty())
    }
}
