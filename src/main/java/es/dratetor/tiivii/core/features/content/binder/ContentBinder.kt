/*
 * Connects a content view to a content store. The store is built once when the binder is created,
 * and it is wrapped in a logging store factory when the environment config enables logging. The
 * store is disposed when the lifecycle passed to the constructor reaches destroy, so it outlives
 * any single view binding. Each time the view is ready, view events become store intents, store
 * states become deduplicated view models, and store labels become view outputs. All three run only
 * between start and stop of the view lifecycle.
 */
package es.dratetor.tiivii.core.features.content.binder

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

import es.dratetor.tiivii.core.features.content.store.ContentStore
import es.dratetor.tiivii.core.features.content.store.ContentStoreFactory
import es.dratetor.tiivii.core.features.content.view.ContentView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class ContentBinder(lifecycle: Lifecycle) : ViewBinder<ContentView.Event, ContentView.Model, ContentView.Output> {

    /**
     * Built during construction, so the DI container must be able to resolve ConfigModule before
     * any binder is created.
     */
    private val store = buildStore()

    /**
     * Tied to the binder's lifecycle, not the view's, so rebinding a new view keeps the same store
     * and its state.
     */
    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<ContentView.Event, ContentView.Model, ContentView.Output>,
        viewLifecycle: Lifecycle
    ) {
        // With START_STOP the three subscriptions connect on each start and disconnect on each
        // stop, so a stopped view neither receives models nor sends intents.
        bind(viewLifecycle, BinderLifecycleMode.START_STOP) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // Successive models are compared with equals, so a state change that maps to an equal
            // model does not re-render the view.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    private fun buildStore(): ContentStore {
        val configModule : ConfigModule by AndroidDi.diContainer.instance()

        // The config is resolved from the container on first access here.
        return if (configModule.envConfig.loggingEnabled){
            ContentStoreFactory(
                storeFactory =
                LoggingStoreFactory(
                    delegate = DefaultStoreFactory(),
                    logFormatter = DefaultLogFormatter(10_000)
                )
            ).create()
        }
        else{
            ContentStoreFactory(storeFactory = DefaultStoreFactory()).create()
        }

    }


}
