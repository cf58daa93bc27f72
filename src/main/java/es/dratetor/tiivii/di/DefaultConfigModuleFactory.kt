/*
 * Kodein provider function that constructs a new DefaultConfigModule on every call and never reads
 * the binding context passed in.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.config.DefaultConfigModule
import org.kodein.di.bindings.NoArgBindingDI

internal object DefaultConfigModuleFactory : (NoArgBindingDI<Any>) -> DefaultConfigModule {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = DefaultConfigModule()
}
