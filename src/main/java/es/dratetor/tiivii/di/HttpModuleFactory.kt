/*
 * Kodein provider function that constructs a new HttpModule on every call, ignoring its binding
 * context.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.network.HttpModule
import org.kodein.di.bindings.NoArgBindingDI

internal object HttpModuleFactory : (NoArgBindingDI<Any>) -> HttpModule {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = HttpModule()
}
