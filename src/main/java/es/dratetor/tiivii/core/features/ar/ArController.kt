/*
 * Keeps one shared AR store alive while any view is bound to it, and ties each bound view to that
 * store through its own binding. bind creates the store on first use, then adds a Binding whose
 * binder sends view events to the store as intents and returns states as models and labels as
 * outputs. unbind destroys that binding and disposes the store once none remain, so a later bind
 * builds a new one. getModel and dispatch act only on the earliest binding still in the list.
 */
package es.dratetor.tiivii.core.features.ar

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.LifecycleRegistry
import com.arkivanov.mvikotlin.core.lifecycle.destroy
import com.arkivanov.mvikotlin.core.lifecycle.resume
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.extensions.reaktive.bind
import com.arkivanov.mvikotlin.extensions.reaktive.events
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.extensions.reaktive.states
import com.arkivanov.mvikotlin.logging.logger.DefaultLogFormatter
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.mapNotNull

import es.dratetor.tiivii.core.features.ar.mapper.EVENT_TO_INTENT
import es.dratetor.tiivii.core.features.ar.mapper.LABEL_TO_OUTPUT
import es.dratetor.tiivii.core.features.ar.mapper.STATE_TO_MODEL
import es.dratetor.tiivii.core.features.ar.store.ArStore
import es.dratetor.tiivii.core.features.ar.store.ArStoreFactory
import es.dratetor.tiivii.core.features.ar.view.ArView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

internal class ArController {

	/**
	 * Owns one view's connection to the shared store; it stays live until destroy is called.
	 */
	data class Binding(
		val id: String,
		val store: ArStore,
		val view: View<ArView.Event, ArView.Model, ArView.Output>
	) {
		private val lifecycle: LifecycleRegistry = LifecycleRegistry()
		
		init {
			// The lifecycle is resumed when the binding is created, so the binder runs from
			// creation until destroy.
			lifecycle.resume()
			// Events flow to the store, states and labels flow back to the view while resumed
			bind(lifecycle, BinderLifecycleMode.RESUME_PAUSE) {
				view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
				// distinctUntilChanged skips a model equal to the last one sent, so the view only
				// renders real changes.
				store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
				store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
			}
		}

		/**
		 * Destroying the lifecycle stops the binder; the shared store is not disposed here.
		 */
		fun destroy() = lifecycle.destroy()

	}

	private var store: ArStore? = null
	private val bindings: MutableList<Binding> = mutableListOf()
	/**
	 * Never reset, so ids stay unique even after the store is rebuilt: "bindings-0", "bindings-1",
	 * and so on.
	 */
	private var bindingCounter: Int = 0
	
	/**
	 * Returns null when nothing is bound.
	 */
	fun getModel(): ArView.Model? = bindings.firstOrNull()?.view?.currentModel

	fun dispatch(event: ArView.Event) {
		// Does nothing when nothing is bound.
		bindings.firstOrNull()?.view?.dispatch(event)
	}

	fun bind(
		modelHandler: ViewRenderer<ArView.Model>,
		outputHandler: (ArView.Output) -> Unit
	): String {
		// Every binding shares this one store; it is created only when none exists.
		if (store == null) store = buildStore()
		return buildBinding(modelHandler, outputHandler)
	}

	fun unbind(id: String) {
		bindings.firstOrNull { it.id == id }?.let { destroyBinding(it.id) }
		// Also runs when the id is unknown, so the store is disposed whenever the list is empty.
		if (bindings.isEmpty()) destroyStore()
	}

	private fun buildStore(): ArStore {

		val configModule: ConfigModule by AndroidDi.diContainer.instance()
		// With logging on, the default factory is wrapped so logged values can run to 10000
		// characters.
		return if (configModule.envConfig.loggingEnabled) {

			ArStoreFactory(
				storeFactory = LoggingStoreFactory(
					delegate = DefaultStoreFactory(),
					logFormatter = DefaultLogFormatter(valueLengthLimit = 10000)
				)
			).create()

		} else {

			ArStoreFactory(
				storeFactory = DefaultStoreFactory()
			).create()
		}
	}

	private fun destroyStore() {
		store?.dispose()
		store = null
	}

	private fun buildBinding(
		updateModel: ViewRenderer<ArView.Model>,
		handleOutput: (ArView.Output) -> Unit
	): String {

		val id = "bindings-${bindingCounter++}"
		val binding = Binding(
			id = id,
			store = store!!,
			view = View(updateModel, handleOutput)
		)

		bindings.add(binding)
		return binding.id

	}

	private fun destroyBinding(id: String) {
		bindings.find { it.id == id }?.let {
			it.destroy()
			bindings.remove(it)
		}
	}

}
