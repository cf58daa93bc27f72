/*
 * Owns the home screen's store and wires it to a view. The store is built once at construction and
 * disposed when the binder's lifecycle is destroyed. A logging factory is chosen only when the
 * environment config enables logging. Each time the view is ready, view events become intents,
 * states become models and labels become outputs. These bindings stay active only while the view
 * is started.
 */
package es.dratetor.tiivii.home.binder

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.DefaultLifecycleCallbacks
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.reaktive.bind
import com.arkivanov.mvikotlin.extensions.reaktive.events
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.extensions.reaktive.states
import com.arkivanov.mvikotlin.logging.logger.DefaultLogFormatter
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.mapNotNull
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.home.store.HomeStore
import es.dratetor.tiivii.home.store.HomeStoreFactory
import es.dratetor.tiivii.home.view.HomeView
import org.kodein.di.instance

class HomeBinder(
    lifecycle: Lifecycle,
) : ViewBinder<HomeView.Event, HomeView.Model, HomeView.Output> {
    private val store = buildStore()

    init {
        lifecycle.subscribe(
            object : DefaultLifecycleCallbacks {
                override fun onDestroy() {
                    store.dispose()
                }
            },
        )
    }

    override fun onBindReady(
        view: View<HomeView.Event, HomeView.Model, HomeView.Output>,
        viewLifecycle: Lifecycle,
    ) {
        // START_STOP connects the three streams when the view starts and disconnects them when it
        // stops. A stopped view therefore gets no models or outputs and sends no intents.
        viewLifecycle.bind(BinderLifecycleMode.START_STOP) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // A model equal to the previous one is dropped, so the view is not rendered again with
            // the same data.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    private fun buildStore(): HomeStore {
        // Resolved lazily from the DI container on first access, which is the condition below.
        val configModule by AndroidDi.diContainer.instance<ConfigModule>()

        val factory: StoreFactory =
            if (configModule.envConfig.loggingEnabled) {
                LoggingStoreFactory(
                    delegate = DefaultStoreFactory(),
                    logFormatter = DefaultLogFormatter(10000),
                )
            } else {
                DefaultStoreFactory()
            }

        return HomeStoreFactory(factory).create()
    }
}
