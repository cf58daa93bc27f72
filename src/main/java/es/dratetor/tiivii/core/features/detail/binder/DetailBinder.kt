/*
 * Owns a single DetailStore for as long as the lifecycle passed to the constructor is alive, and
 * disposes it when that lifecycle is destroyed. When a view becomes ready, it connects the view
 * and the store: view events become store intents, store states become view models, and store
 * labels become view outputs. All three connections follow the view's own lifecycle. This lets the
 * store's state outlive repeated view bindings. A config flag chooses whether the store is built
 * with logging.
 */
package es.dratetor.tiivii.core.features.detail.binder

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.lifecycle.doOnDestroy
import com.arkivanov.mvikotlin.extensions.reaktive.bind
import com.arkivanov.mvikotlin.extensions.reaktive.events
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.extensions.reaktive.states
import com.arkivanov.mvikotlin.logging.logger.DefaultLogFormatter
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.mapNotNull
import es.dratetor.tiivii.core.features.detail.store.DetailStore
import es.dratetor.tiivii.core.features.detail.store.DetailStoreFactory
import es.dratetor.tiivii.core.features.detail.view.DetailView.Event
import es.dratetor.tiivii.core.features.detail.view.DetailView.Model
import es.dratetor.tiivii.core.features.detail.view.DetailView.Output
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class DetailBinder(lifecycle: Lifecycle) : ViewBinder<Event, Model, Output> {

    /**
     * Created once per binder, so the same store and its state serve every view bound later.
     */
    private val store: DetailStore = buildStore()

    init {
        // Disposal follows the constructor lifecycle, not the view lifecycle, so stopping or
        // recreating a view leaves the store running.
        lifecycle.doOnDestroy { store.dispose() }
    }

    override fun onBindReady(view: View<Event, Model, Output>, viewLifecycle: Lifecycle) {
        // In START_STOP mode the three subscriptions are active only between the view lifecycle's
        // start and stop, and they are set up again on each start.
        bind(viewLifecycle, BinderLifecycleMode.START_STOP) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // distinctUntilChanged drops a Model equal to the previous one, so the view is not
            // re-rendered when a state change leaves the mapped model the same.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    private fun buildStore(): DetailStore {
        // Resolved lazily through the delegate, on first access in the when below.
        val configModule by AndroidDi.diContainer.instance<ConfigModule>()
        return when {
            configModule.envConfig.loggingEnabled -> {
                // Wraps DefaultStoreFactory in LoggingStoreFactory so that the store's activity is
                // logged with DefaultLogFormatter.
                DetailStoreFactory(
                    LoggingStoreFactory(
                        delegate = DefaultStoreFactory(),
                        logFormatter = DefaultLogFormatter(10000)
                    )
                ).create()
            }

            else -> {
                DetailStoreFactory(DefaultStoreFactory()).create()
            }
        }
    }
}
