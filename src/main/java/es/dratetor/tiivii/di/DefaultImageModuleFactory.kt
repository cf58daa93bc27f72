/*
 * Kodein provider function that constructs a new DefaultImageModule on every call and never reads
 * the binding context passed in.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.image.DefaultImageModule
import org.kodein.di.bindings.NoArgBindingDI

internal object DefaultImageModuleFactory : (NoArgBindingDI<Any>) -> DefaultImageModule {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = DefaultImageModule()
}
