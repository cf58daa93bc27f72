/*
 * Connects a catalogue view to a catalogue store for the life of a given lifecycle. The store is
 * built once at construction, wrapped in a logging factory when the environment config enables
 * logging, and disposed when that lifecycle is destroyed. Each time the view is ready, its events
 * reach the store as intents, store states return as view models, and labels reach the view as
 * outputs, only while the view lifecycle is between start and stop.
 */
package es.dratetor.tiivii.core.features.catalogue.binder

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

import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStore
import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStoreFactory
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class CatalogueBinder(lifecycle: Lifecycle) :
	ViewBinder<CatalogueView.Event, CatalogueView.Model, CatalogueView.Output> {
	
	/**
	 * Initialised before the init block runs, so the destroy callback always has a store to
	 * dispose.
	 */
	private val store: CatalogueStore = buildStore()
	
	init {
		// Dispose the store when the owning lifecycle is destroyed
		lifecycle.subscribe(object : DefaultLifecycleCallbacks {
			override fun onDestroy() {
				store.dispose()
			}
		})
	}

	override fun onBindReady(
		view: View<CatalogueView.Event, CatalogueView.Model, CatalogueView.Output>,
		viewLifecycle: Lifecycle
	) {
		bind(viewLifecycle, BinderLifecycleMode.START_STOP) {
			view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
			// Events, states or labels that map to null are dropped, and distinctUntilChanged
			// skips pushing a model equal to the previous one.
			store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
			store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
		}
	}
	
	private fun buildStore(): CatalogueStore {
		
		val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
		
		return if (configModule.envConfig.loggingEnabled) {
			CatalogueStoreFactory(
				storeFactory = LoggingStoreFactory(
					delegate = DefaultStoreFactory(),
					logFormatter = DefaultLogFormatter(10000),
				)
			).create()
		}
		else {
			CatalogueStoreFactory(storeFactory = DefaultStoreFactory()).create()
		}
	}

}
