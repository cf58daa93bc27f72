package es.dratetor.tiivii.player

import es.dratetor.tiivii.app.mobile.utils.ArLauncher
import es.dratetor.tiivii.ar.ArActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import kotlinx.coroutines.runBlocking
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The AR launch: the AR activity is started by name with the signed-in user's payload. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArLaunchTest {
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun arContentStartsTheArActivityWithTokenUserAndContent() {
        logIn("ana", "ana-pass-1")
        device.launch()
        ArLauncher(device.top, 8)
        // the payload is fetched over the network: wait as a user would, up to 15 s
        repeat(30) { if (device.top !is ArActivity) device.settle(500) }
        val ar = device.top as ArActivity
        // the token of the session in force (the start may have renewed the one logIn stored)
        val token = runBlocking { resolve<AuthService>().getStoredAuth()!!.params.accessToken }
        assertEquals(listOf(token, "ana", "8"), ar.payload)
    }

    @Test
    fun withoutSessionNothingIsLaunched() {
        device.launch()
        ArLauncher(device.top, 8)
        // the payload is fetched over the network: wait as a user would, up to 15 s
        repeat(30) { if (device.top !is ArActivity) device.settle(500) }
        assertFalse(device.top is ArActivity)
    }
}
