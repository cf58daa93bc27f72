/*
 * Provides one shared Settings instance to the Kodein container, built lazily on first retrieval.
 */
package es.dratetor.tiivii.di

import com.russhwolf.settings.Settings
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

val settingsModule = DI.Module(name = "SettingsModule") {
    bind<Settings>() with singleton { Settings() }
}
