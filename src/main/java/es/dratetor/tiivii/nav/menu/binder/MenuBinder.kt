/*
 * Connects the menu view to a menu store: view events become store intents, store states become
 * view models, and store labels become view outputs, all through the mapper functions. The store
 * is built once per binder, with logging when the environment config enables it, and is disposed
 * when the binder's lifecycle is destroyed, while the bindings follow each view lifecycle.
 */
package es.dratetor.tiivii.nav.menu.binder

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
import es.dratetor.tiivii.nav.menu.store.MenuStore
import es.dratetor.tiivii.nav.menu.store.MenuStoreFactory
import es.dratetor.tiivii.nav.menu.view.MenuView

import org.kodein.di.instance

/**
 * Binder for TiiVii menu.
 */
class MenuBinder(
    lifecycle: Lifecycle
) : ViewBinder<MenuView.Event, MenuView.Model, MenuView.Output> {

    /**
     * Built during construction, before the init block runs, so one store serves every view bound
     * later.
     */
    private val store = buildStore()

    private fun buildStore(): MenuStore {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        // With logging enabled, the default factory is wrapped so that store activity is logged;
        // otherwise the plain default factory is used.
        return when(configModule.envConfig.loggingEnabled) {
            true -> MenuStoreFactory(
                storeFactory = LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000)),
            ).create()
            else -> MenuStoreFactory(storeFactory = DefaultStoreFactory()).create()
        }
    }

    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<MenuView.Event, MenuView.Model, MenuView.Output>,
        viewLifecycle: Lifecycle
    ) {
        // Bindings start when the view is created and stop when it is destroyed; the store itself
        // lasts until the binder's lifecycle ends.
        viewLifecycle.bind(BinderLifecycleMode.CREATE_DESTROY) {
            bindTo(view.events.mapNotNull(EVENT_TO_INTENT), store)
            // distinctUntilChanged skips re-rendering when a new state maps to an equal model.
            bindTo(
                source = store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged(),
                consumer = view
            )
            bindTo(
                source = store.labels.mapNotNull(LABEL_TO_OUTPUT),
                consumer = view::handleOutput
            )
        }
    }
}
