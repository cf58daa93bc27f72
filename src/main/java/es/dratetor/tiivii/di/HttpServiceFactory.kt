/*
 * Kodein provider function that returns the same HttpService reference on every call instead of
 * building one.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.util.HttpService
import org.kodein.di.bindings.NoArgBindingDI

internal object HttpServiceFactory : (NoArgBindingDI<Any>) -> HttpService {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = HttpService
}
