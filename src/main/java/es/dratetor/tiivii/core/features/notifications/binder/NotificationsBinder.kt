/*
 * Connects a notifications MVI store to a view for as long as a host lifecycle lives. The store is
 * built once, when the binder is constructed, and is disposed when that host lifecycle is
 * destroyed. Each time a view becomes ready, view events become store intents, store states become
 * view models, and store labels become view outputs, all through the mapping lambdas in the binder
 * package.
 */
package es.dratetor.tiivii.core.features.notifications.binder

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.DefaultLifecycleCallbacks
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.extensions.reaktive.bind
import com.arkivanov.mvikotlin.extensions.reaktive.events
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.extensions.reaktive.states
import com.arkivanov.mvikotlin.logging.logger.DefaultLogFormatter
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.mapNotNull
import es.dratetor.tiivii.core.features.notifications.store.NotificationsStore
import es.dratetor.tiivii.core.features.notifications.store.NotificationsStoreFactory
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class NotificationsBinder(
    lifecycle: Lifecycle
) : ViewBinder<NotificationsView.Event, NotificationsView.Model, NotificationsView.Output> {

    /**
     * Property initializers run before the init block, so the store already exists when the
     * destroy callback is registered.
     */
    private val store = buildStore()

    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                // The store belongs to the host lifecycle rather than to a view, so its state
                // survives views that are destroyed and bound again.
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<NotificationsView.Event, NotificationsView.Model, NotificationsView.Output>,
        viewLifecycle: Lifecycle
    ) {
        // CREATE_DESTROY starts these bindings when the view lifecycle is created and stops them
        // when it is destroyed, so a recreated view gets fresh bindings to the same store.
        bind(viewLifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // A model equal to the one just emitted is dropped, so state changes that do not alter
            // the model cause no re-render.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            // Labels are one-shot outputs and are not de-duplicated, so two identical labels reach
            // the view twice.
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    private fun buildStore(): NotificationsStore {
        // The ConfigModule is resolved lazily from the DI container on its first use, in the check
        // below.
        val configModule by AndroidDi.diContainer.instance<ConfigModule>()
        return if (configModule.envConfig.loggingEnabled) {
            NotificationsStoreFactory(
                storeFactory = LoggingStoreFactory(
                    delegate = DefaultStoreFactory(),
                    logFormatter = DefaultLogFormatter(10000)
                )
            ).create()
        } else {
            NotificationsStoreFactory(
                storeFactory = DefaultStoreFactory()
            ).create()
        }
    }
}
