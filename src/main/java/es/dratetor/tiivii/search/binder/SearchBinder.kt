/*
 * Connects the search view to a search store. The store is created when the binder is built and
 * disposed when the given lifecycle is destroyed. onBindReady feeds view events into the store,
 * and sends store states and labels back to the view.
 */
package es.dratetor.tiivii.search.binder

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
import es.dratetor.tiivii.search.store.SearchStore
import es.dratetor.tiivii.search.store.SearchStoreFactory
import es.dratetor.tiivii.search.view.SearchView

import org.kodein.di.instance

class SearchBinder(lifecycle: Lifecycle) : ViewBinder<SearchView.Event, SearchView.Model, SearchView.Output> {
    /**
     * Built in the property initializer, so the store exists before init registers its disposal.
     */
    private val store = buildStore()
    //region initialization
    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }
    //endregion initialization

    override fun onBindReady(view: View<SearchView.Event, SearchView.Model, SearchView.Output>, viewLifecycle: Lifecycle) {
        // START_STOP connects the three flows when the view lifecycle starts and disconnects them
        // when it stops, so events raised while stopped reach no store.
        viewLifecycle.bind(BinderLifecycleMode.START_STOP) {
            bindTo(view.events.mapNotNull(EVENT_TO_INTENT), store)
            // mapNotNull drops states that map to no model. distinctUntilChanged skips rendering a
            // model equal to the previous one.
            bindTo(store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged(), view)
            bindTo(store.labels.mapNotNull(LABEL_TO_OUTPUT), view::handleOutput)
        }
    }

    private fun buildStore(): SearchStore {
        // The by instance() delegate resolves the module from the DI container when configModule
        // is first read.
        val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
        // Both branches build the same store. With logging enabled, the default factory is wrapped
        // so that store activity is logged.
        return if (configModule.envConfig.loggingEnabled) SearchStoreFactory(LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))).create()
        else SearchStoreFactory(DefaultStoreFactory()).create()
    }
}
