package es.dratetor.tiivii.user

import androidx.startup.InitializationProvider
import com.russhwolf.settings.Settings
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.di.androidLocationModule
import es.dratetor.tiivii.di.coreContainer
import es.dratetor.tiivii.di.diContainer
import es.dratetor.tiivii.di.resolve
import org.kodein.di.Copy
import org.kodein.di.DI
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Test support for the screen tests: the backend stand-in, a container not yet built pointed at it,
 * the settings library started as its startup provider starts it on a device, and no stored auth.
 * Stop with es.dratetor.tiivii.di.stopBackendForApp.
 */
fun startBackendForScreens(): Backend {
    val backend = Backend.start()
    System.setProperty("tiivii.server", backend.url)
    diContainer = DI.lazy {
        extend(coreContainer(), copy = Copy.NonCached)
        import(androidLocationModule())
    }.di
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    resolve<Settings>().clear()
    HttpService.setLastTokenRefresh(0)
    return backend
}
