/*
 * Kodein provider function that constructs a new PusherService on every call, ignoring its binding
 * context.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.pusher.PusherService
import org.kodein.di.bindings.NoArgBindingDI

internal object PusherServiceFactory : (NoArgBindingDI<Any>) -> PusherService {
    override fun invoke(ignoreMe: NoArgBindingDI<Any>) = PusherService()
}
