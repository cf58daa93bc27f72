/*
 * Builds a LegalStore and connects it to a LegalView while the view is started. View events become
 * store intents, store states become view models, and store labels become view outputs. The store
 * is created once, at construction, and is wrapped in a logging factory when the environment
 * config enables logging. It is disposed only when the constructor's lifecycle is destroyed, so it
 * outlives the view's start and stop cycles.
 */
package es.dratetor.tiivii.user.legal.binder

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

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.legal.store.LegalStore
import es.dratetor.tiivii.user.legal.store.LegalStoreFactory
import es.dratetor.tiivii.user.legal.view.LegalView

import org.kodein.di.instance

class LegalBinder(lifecycle: Lifecycle) :
    ViewBinder<LegalView.Event, LegalView.Model, LegalView.Output> {

    /**
     * Initialized before the init block runs, because property initializers and init blocks
     * execute in declaration order.
     */
    private val store: LegalStore = buildStore()

    private fun buildStore(): LegalStore {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        return if (configModule.envConfig.loggingEnabled) {
            LegalStoreFactory(LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))).create()
        } else {
            LegalStoreFactory(DefaultStoreFactory()).create()
        }
    }

    init {
        // Dispose the store together with the owning lifecycle
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<LegalView.Event, LegalView.Model, LegalView.Output>,
        viewLifecycle: Lifecycle
    ) {
        bind(
            lifecycle = viewLifecycle,
            mode = BinderLifecycleMode.START_STOP
        ) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // mapNotNull drops states the mapper turns into null, and distinctUntilChanged skips
            // models equal to the last one rendered.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }
}
