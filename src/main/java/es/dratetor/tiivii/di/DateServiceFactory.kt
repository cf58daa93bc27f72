/*
 * Kodein provider function that builds a fresh DateService on every call, ignoring its binding
 * context.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.date.DateService
import org.kodein.di.bindings.NoArgBindingDI

internal object DateServiceFactory : (NoArgBindingDI<Any>) -> DateService {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = DateService()
}
