package es.dratetor.tiivii.user

import com.russhwolf.settings.Settings
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.config.DefaultConfigModule
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.di.diContainer
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.host.Device
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * Test support: the app's core config is a literal bundled in DefaultConfigModule with gamification
 * off, and the backend serves no config. This switches it on where the app reads it, the container's
 * ConfigModule (the tenant config with gamification enabled, the rest as bundled). Call after
 * pointAppAtBackend and before the device launches the app.
 */
fun switchGamificationOn() = changeCoreConfig { it.copy(gamification = it.gamification.copy(enabled = true)) }

/** The bundled core config as [change] makes it, read through the container's ConfigModule (see above). */
fun changeCoreConfig(change: (ConfigModel.Model.CoreConfig) -> ConfigModel.Model.CoreConfig) {
    val bundled = DefaultConfigModule()
    val base = diContainer
    diContainer = DI.lazy {
        extend(base, allowOverride = true, copy = Copy.NonCached)
        bind<ConfigModule>(overrides = true) with singleton {
            object : ConfigModule {
                override val coreConfig = change(bundled.coreConfig)
                override val envConfig get() = bundled.envConfig
            }
        }
    }.di
}

/**
 * Starts the app's process with no stored session, as a fresh install (the settings keep an earlier
 * test's sign-in, which the splash then tries against this test's backend). Call after the config
 * is changed (the app reads it when its process starts) and before the device launches the app; the
 * settings library starts as its startup provider starts it on a device.
 */
fun startAppSignedOut() {
    Device.startProviders()
    resolve<Settings>().clear()
    HttpService.setLastTokenRefresh(0)
}
