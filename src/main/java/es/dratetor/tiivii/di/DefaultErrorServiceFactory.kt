/*
 * Kodein provider function that constructs a new DefaultErrorService on every call and never reads
 * the binding context passed in.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.error.DefaultErrorService
import org.kodein.di.bindings.NoArgBindingDI

internal object DefaultErrorServiceFactory : (NoArgBindingDI<Any>) -> DefaultErrorService {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = DefaultErrorService()
}
