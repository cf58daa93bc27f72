package es.dratetor.tiivii.user

import androidx.startup.InitializationProvider
import com.russhwolf.settings.Settings
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.config.DefaultConfigModule
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.di.androidLocationModule
import es.dratetor.tiivii.di.coreContainer
import es.dratetor.tiivii.di.diContainer
import es.dratetor.tiivii.di.resolve
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Test support for the screen tests: the backend stand-in, a container not yet built pointed at it,
 * the settings library started as its startup provider starts it on a device, and no stored auth.
 * [tenant] changes the app's core config (its tenant flags) for the jobs it switches off.
 * Stop with es.dratetor.tiivii.di.stopBackendForApp.
 */
fun startBackendForScreens(tenant: (ConfigModel.Model.CoreConfig) -> ConfigModel.Model.CoreConfig = { it }): Backend {
    val backend = Backend.start()
    System.setProperty("tiivii.server", backend.url)
    diContainer = DI.lazy {
        extend(coreContainer(), allowOverride = true, copy = Copy.NonCached)
        import(androidLocationModule())
        bind<ConfigModule>(overrides = true) with singleton {
            val config = DefaultConfigModule()
            object : ConfigModule by config {
                override val coreConfig = tenant(config.coreConfig)
            }
        }
    }.di
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    resolve<Settings>().clear()
    HttpService.setLastTokenRefresh(0)
    return backend
}
