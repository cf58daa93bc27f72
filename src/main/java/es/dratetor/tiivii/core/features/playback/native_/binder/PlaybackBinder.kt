/*
 * Creates one playback store per binder, with logging added to its factory, and disposes the store
 * when the constructor's lifecycle is destroyed. Once the view is ready, view events become store
 * intents, store states become view models and store labels become one-off outputs, through the
 * mapper functions.
 */
package es.dratetor.tiivii.core.features.playback.native_.binder

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.DefaultLifecycleCallbacks
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.extensions.reaktive.bind
import com.arkivanov.mvikotlin.extensions.reaktive.events
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.extensions.reaktive.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.mapNotNull
import es.dratetor.tiivii.core.features.playback.native_.store.PlaybackStore
import es.dratetor.tiivii.core.features.playback.native_.store.PlaybackStoreFactory
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.util.ViewBinder

internal class PlaybackBinder(
    lifecycle: Lifecycle,
) : ViewBinder<PlaybackView.Event, PlaybackView.Model, PlaybackView.Output> {

    private val store: PlaybackStore = PlaybackStoreFactory(
        storeFactory = LoggingStoreFactory(DefaultStoreFactory())
    ).create()

    init {
        // The store follows the binder's lifecycle, not the view's, so it is disposed only on this
        // lifecycle's destroy.
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<PlaybackView.Event, PlaybackView.Model, PlaybackView.Output>,
        viewLifecycle: Lifecycle
    ) {
        // START_STOP connects these three streams on each view start and disconnects them on stop,
        // while the store keeps its state in between.
        bind(viewLifecycle, BinderLifecycleMode.START_STOP) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // distinctUntilChanged skips sending the view a model equal to the previous one.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }
}
