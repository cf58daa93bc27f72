/*
 * Keeps one ranking store alive for the lifecycle it is given and connects it to a view through
 * the mapping functions: view events become intents, store states become view models and labels
 * become view outputs. The store is built once when the binder is constructed, with logging if the
 * environment config enables it, and it is disposed when that lifecycle is destroyed.
 */
package es.dratetor.tiivii.core.features.ranking.binder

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

import es.dratetor.tiivii.core.features.ranking.store.RankingStore
import es.dratetor.tiivii.core.features.ranking.store.RankingStoreFactory
import es.dratetor.tiivii.core.features.ranking.view.RankingView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

internal class RankingBinder(lifecycle: Lifecycle) :
    ViewBinder<RankingView.Event, RankingView.Model, RankingView.Output> {

    /**
     * The store is built eagerly, so every view bound later shares it and it outlives each view
     * binding.
     */
    private val store: RankingStore = buildStore()

    init {
        // Disposing here ties the store's end to the outer lifecycle, not to any view lifecycle.
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<RankingView.Event, RankingView.Model, RankingView.Output>,
        viewLifecycle: Lifecycle
    ) {
        // CREATE_DESTROY starts these bindings when the view lifecycle is created and stops them
        // on destroy, so a recreated view binds again to the same store.
        viewLifecycle.bind(BinderLifecycleMode.CREATE_DESTROY) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // A model equal to the previous one is not pushed to the view again.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    private fun buildStore(): RankingStore {
        // The config is resolved lazily from the DI container the first time the condition below
        // reads it.
        val configModule: ConfigModule by AndroidDi.diContainer.instance()

        // Both branches produce a RankingStoreFactory, and create() is called once on whichever is
        // chosen.
        return when {
            configModule.envConfig.loggingEnabled -> {
                RankingStoreFactory(
                    storeFactory = LoggingStoreFactory(
                        delegate = DefaultStoreFactory(),
                        logFormatter = DefaultLogFormatter(10_000)
                    )
                )
            }
            else -> {
                RankingStoreFactory(
                    storeFactory = DefaultStoreFactory()
                )
            }
        }.create()
    }
}
