/*
 * Connects a playback view to a single playback store, which is built when the binder is
 * constructed and is wrapped with logging when the environment config enables it. The store's life
 * follows the lifecycle passed to the constructor: it is disposed when that lifecycle is
 * destroyed. Each view binding instead follows the view's own lifecycle, from create to destroy.
 * View events become store intents, store states become view models, and store labels become view
 * outputs, each through mappers that may drop items.
 */
package es.dratetor.tiivii.core.features.playback.web.binder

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

import es.dratetor.tiivii.core.features.playback.web.store.PlaybackStore
import es.dratetor.tiivii.core.features.playback.web.store.PlaybackStoreFactory
import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class PlaybackBinder(lifecycle: Lifecycle) : ViewBinder<PlaybackView.Event, PlaybackView.Model, PlaybackView.Output> {

	private val store: PlaybackStore = buildStore()

	init {
		// Because disposal is tied to the owner's lifecycle rather than the view's, the store and
		// its state outlive any single view binding.
		lifecycle.subscribe(object : DefaultLifecycleCallbacks {
			override fun onDestroy() {
				store.dispose()
			}
		})
	}

	override fun onBindReady(view: View<PlaybackView.Event, PlaybackView.Model, PlaybackView.Output>, viewLifecycle: Lifecycle) {
		bind(viewLifecycle, BinderLifecycleMode.CREATE_DESTROY) {
			view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
			// Equal consecutive models are dropped, so the view re-renders only when the mapped
			// model changes.
			store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
			store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo (view::handleOutput)
		}
	}

	private fun buildStore(): PlaybackStore {
		val configModule: ConfigModule by AndroidDi.diContainer.instance()
		// Wraps the store factory with logging when enabled in the environment config
		return if (configModule.envConfig.loggingEnabled) {
			PlaybackStoreFactory(LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))).create()
		} else {
			PlaybackStoreFactory(DefaultStoreFactory()).create()
		}
	}
}
