/*
 * Adds the notifications bindings to a Kodein DI builder, mapping the service and API interfaces
 * to their default implementations as singletons. Each is built lazily on first lookup and shared
 * afterwards.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.notifications.DefaultNotificationsApi
import es.dratetor.tiivii.core.notifications.DefaultNotificationsService
import es.dratetor.tiivii.core.notifications.NotificationsApi
import es.dratetor.tiivii.core.notifications.NotificationsService

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

internal object NotificationsModule: (DI.Builder) -> Unit {
    override fun invoke(builder: DI.Builder) {
        with(builder) {
            bind<NotificationsService>() with singleton {
                DefaultNotificationsService()
            }
            bind<NotificationsApi>() with singleton {
                DefaultNotificationsApi()
            }
        }
    }
}
