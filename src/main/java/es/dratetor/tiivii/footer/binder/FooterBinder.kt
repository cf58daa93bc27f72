/*
 * Connects the footer view to a FooterStore that is built once, when the binder is constructed.
 * View events become store intents, store states become view models, and store labels become view
 * outputs, using the mapping functions from FooterMapper. The store lives for the whole lifecycle
 * passed to the constructor and is disposed when that lifecycle is destroyed. The stream bindings
 * follow the shorter view lifecycle instead.
 */
package es.dratetor.tiivii.footer.binder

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
import es.dratetor.tiivii.footer.store.FooterStore
import es.dratetor.tiivii.footer.store.FooterStoreFactory
import es.dratetor.tiivii.footer.view.FooterView.Event
import es.dratetor.tiivii.footer.view.FooterView.Model
import es.dratetor.tiivii.footer.view.FooterView.Output

import org.kodein.di.instance

/**
 * Clase cerebro de la vista del pie de pagina de la aplicacion
 */
class FooterBinder(lifecycle:Lifecycle): ViewBinder<Event, Model, Output> {

    /**
     * Store asociado al pie de pagina
     */
    private val store: FooterStore = buildStore()


    /**
     * This runs after the store property initializer, because it is declared later, so onDestroy
     * always finds a built store to dispose.
     */
    init {
        //liberar recursos del Store cuando la vista se destruya
        lifecycle.subscribe(object: DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    /**
     * vincula los eventos de la vista con el resto de elementos (store/presenter)
     */
    override fun onBindReady(view: View<Event, Model, Output>, viewLifecycle: Lifecycle) {
        // In START_STOP mode the three streams connect when the view lifecycle starts and
        // disconnect when it stops, so a stopped view gets no models or outputs while the store
        // keeps its state.
        bind(viewLifecycle, BinderLifecycleMode.START_STOP){
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // distinctUntilChanged drops a model that is equal to the previous one, so a state
            // change that maps to the same Model does not reach the view again.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    /**
     * Construye el store [FooterStore]
     */
    private fun buildStore(): FooterStore{
        // The Kodein delegate resolves the module from the container on first access, which
        // happens on the next line.
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        val envConfig = configModule.envConfig


        // With logging enabled, the factory is wrapped so store activity is logged, and
        // DefaultLogFormatter gets 10000 as its value length limit.
        return if (envConfig.loggingEnabled) {
            FooterStoreFactory(LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))).create()
        } else {
            FooterStoreFactory(DefaultStoreFactory()).create()
        }
    }
}
