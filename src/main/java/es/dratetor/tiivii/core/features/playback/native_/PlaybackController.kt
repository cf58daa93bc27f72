/*
 * Owns one playback store for the lifetime of the lifecycle passed to the constructor: the store
 * is created on onCreate and disposed on onDestroy. Callers attach views through bind, which wraps
 * a renderer or plain handler in a View and a Binding. Each Binding feeds view events to the store
 * as intents, store states to the view as models, and store labels to the output handler. bind
 * only works after the controller's lifecycle has reached onCreate; dispatch and model talk only
 * to the first binding in the list.
 */
package es.dratetor.tiivii.core.features.playback.native_

import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.DefaultLifecycleCallbacks
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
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

import es.dratetor.tiivii.core.features.playback.native_.binder.EVENT_TO_INTENT
import es.dratetor.tiivii.core.features.playback.native_.binder.LABEL_TO_OUTPUT
import es.dratetor.tiivii.core.features.playback.native_.binder.STATE_TO_MODEL
import es.dratetor.tiivii.core.features.playback.native_.store.PlaybackStore
import es.dratetor.tiivii.core.features.playback.native_.store.PlaybackStoreFactory
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class PlaybackController(lifecycle: Lifecycle) {

    /**
     * Null before onCreate and again after onDestroy; buildBinding refuses to run while it is
     * null.
     */
    private var store: PlaybackStore? = null

    private val bindings = mutableListOf<Binding>()

    /**
     * Returns the first binding's view currentModel, or null when no binding is attached.
     */
    val model: PlaybackView.Model?
        get() = bindings.firstOrNull()?.view?.currentModel

    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onCreate() {
                store = buildStore()
            }

            // The store is disposed first, then every remaining binder is stopped and the list
            // emptied.
            override fun onDestroy() {
                destroyStore()
                clearBindings()
            }
        })
    }

    /**
     * The event is dropped when no binding exists, and with several bindings only the first one's
     * view receives it.
     */
    fun dispatch(event: PlaybackView.Event) {
        bindings.firstOrNull()?.view?.dispatch(event)
    }

    fun bind(
        modelRenderer: ViewRenderer<in PlaybackView.Model>,
        outputHandler: (PlaybackView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null
    ) {
        buildBinding(modelRenderer, outputHandler, lifecycle, lifecycleMode)
    }

    fun bind(
        modelHandler: (PlaybackView.Model) -> Unit,
        outputHandler: (PlaybackView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null
    ) {
        buildBinding(modelHandler, outputHandler, lifecycle, lifecycleMode)
    }

    private fun buildStore(): PlaybackStore {
        val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
        // The logging flag chooses between wrapping the default factory in LoggingStoreFactory and
        // using DefaultStoreFactory directly.
        return if (configModule.envConfig.loggingEnabled) {
            PlaybackStoreFactory(
                storeFactory = LoggingStoreFactory(
                    DefaultStoreFactory(),
                    logFormatter = DefaultLogFormatter(10000)
                )
            ).create()
        } else {
            PlaybackStoreFactory(
                storeFactory = DefaultStoreFactory()
            ).create()
        }
    }

    private fun destroyStore() {
        store?.dispose()
        store = null
    }

    private fun clearBindings() {
        bindings.forEach(Binding::destroy)
        bindings.clear()
    }

    /**
     * Removal matches by identity because Binding is a data class whose equals compares fields.
     * Ids can repeat, so an equality match could pick a different entry. Removal only takes the
     * binding out of the list and does not call destroy.
     */
    private fun removeOnDestroy(binding: Binding) {
        binding.lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                bindings.removeAll { it === binding }
            }
        })
    }

    private fun buildBinding(
        modelRenderer: ViewRenderer<in PlaybackView.Model>,
        outputHandler: (PlaybackView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode?
    ) {
        // Throws IllegalStateException before onCreate or after onDestroy, since store is null
        // then.
        val store = checkNotNull(store) { "Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step" }

        val binding =
            Binding(
                id = "bindings-${bindings.size}",
                store = store,
                view = es.dratetor.tiivii.core.util.View(modelRenderer, outputHandler),
                lifecycle = lifecycle,
                lifecycleMode = lifecycleMode
            )

        bindings += binding
        removeOnDestroy(binding)
    }

    private fun buildBinding(
        modelHandler: (PlaybackView.Model) -> Unit,
        outputHandler: (PlaybackView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode?
    ) {
        val store = checkNotNull(store) { "Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step" }

        val binding =
            Binding(
                id = "bindings-${bindings.size}",
                store = store,
                view = es.dratetor.tiivii.core.util.View(modelHandler, outputHandler),
                lifecycle = lifecycle,
                lifecycleMode = lifecycleMode
            )

        bindings += binding
        removeOnDestroy(binding)
    }

    data class Binding(
        val id: String,
        val store: PlaybackStore,
        val view: View<PlaybackView.Event, PlaybackView.Model, PlaybackView.Output>,
        val lifecycle: Lifecycle,
        val lifecycleMode: BinderLifecycleMode? = null
    ) {
        /**
         * Built when the Binding is constructed. With no mode given, START_STOP keeps the
         * connections active only between the lifecycle's start and stop.
         */
        private val binder: Binder =
            bind(lifecycle = lifecycle, mode = lifecycleMode ?: BinderLifecycleMode.START_STOP) {
                // Each mapNotNull drops any value that its mapping turns into null, so unmapped
                // events, states or labels never cross.
                view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
                // distinctUntilChanged keeps an unchanged model from being rendered twice in a
                // row.
                store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
                store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
            }

        /**
         * Stops the binder at once, whatever state the binding's own lifecycle is in.
         */
        fun destroy() {
            binder.stop()
        }
    }
}
