/*
 * Keeps one RankingStore alive between the host lifecycle's onCreate and onDestroy, and lets any
 * number of views attach to it through bind. Each bind call wraps the renderer and output handler
 * in a View and a Binding, whose MVIKotlin binder sends view events to the store as intents,
 * renders store states as models and forwards store labels as outputs. The shared bindings list is
 * trimmed when a view's own lifecycle is destroyed, and is cleared after the store is disposed.
 * bind must run after the host's onCreate, because before that there is no store and binding
 * throws.
 */
package es.dratetor.tiivii.core.features.ranking

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.DefaultLifecycleCallbacks
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.store.Store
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

import es.dratetor.tiivii.core.features.ranking.binder.EVENT_TO_INTENT
import es.dratetor.tiivii.core.features.ranking.binder.LABEL_TO_OUTPUT
import es.dratetor.tiivii.core.features.ranking.binder.STATE_TO_MODEL
import es.dratetor.tiivii.core.features.ranking.store.RankingStore
import es.dratetor.tiivii.core.features.ranking.store.RankingStoreFactory
import es.dratetor.tiivii.core.features.ranking.view.RankingView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

public class RankingController(lifecycle: Lifecycle) {
    /**
     * Null before the host lifecycle's onCreate and again after its onDestroy; buildBinding checks
     * it to reject bindings made outside that window.
     */
    private var store: RankingStore? = null
    /**
     * Kept in attach order; getModel and dispatch only ever use the first entry, and new ids are
     * derived from the current size.
     */
    private val bindings = mutableListOf<Binding>()

    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            // Pause, resume, start and stop only run the default callbacks, so the store outlives
            // those phases and only create and destroy change it.
            override fun onPause() {
                super.onPause()
            }

            override fun onResume() {
                super.onResume()
            }

            override fun onStart() {
                super.onStart()
            }

            override fun onStop() {
                super.onStop()
            }

            override fun onCreate() {
                store = buildStore()
            }

            override fun onDestroy() {
                // The store is disposed before the bindings' binders are stopped, then the list is
                // emptied.
                destroyStore()
                clearBindings()
            }
        })
    }

    /**
     * Returns the current model of the [RankingStore] instance or null when no bindings have been initialized
     *
     */
    public fun getModel(): RankingView.Model? = bindings.firstOrNull()?.let { it.view.currentModel }

    /**
     * Dispatches an event to the underlying model
     *
     * @param event the event to dispatch to the [RankingStore] instance attached to this controller
     */
    public fun dispatch(event: RankingView.Event) {
        // With no binding attached the event is silently dropped, since it reaches the store only
        // through the first binding's view events stream.
        bindings.firstOrNull()?.let { it.view.dispatch(event) }
    }

    /**
     * Setup binding between the controller and a MVIKotlin view. The binding will live as long as the provided [Lifecycle]
     * instance is active.
     *
     * @param modelRenderer MVIKotlin [ViewRenderer] for the model type returned from the [RankingStore] instance
     * @param outputHandler function to invoke with [RankingView.Output]
     * @param lifecycle the [Lifecycle] of the view for which the binding must be set up.
     * @param lifecycleMode the binding lifecycle mode to use for the [Store] bindings. The default value is
     * [BinderLifecycleMode.START_STOP].
     */
    public fun bind(
        modelRenderer: ViewRenderer<in RankingView.Model>,
        outputHandler: (RankingView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null,
    ) {
        // Uses the ViewRenderer overload of buildBinding, so it fails the same way when the store
        // does not exist yet.
        buildBinding(modelRenderer, outputHandler, lifecycle, lifecycleMode)
    }

    /**
     * Build binding for MVIKotlin view as above; just the model rendering is delegated to a single function that handles the
     * model type returned by the [RankingStore] instance
     */
    public fun bind(
        modelHandler: (RankingView.Model) -> Unit,
        outputHandler: (RankingView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null,
    ) {
        // Uses the function-handler overload of buildBinding; apart from how View is built it
        // behaves like the renderer variant.
        buildBinding(modelHandler, outputHandler, lifecycle, lifecycleMode)
    }

    private fun buildStore(): RankingStore {
        // Resolved lazily from the DI container when buildStore runs, which is during onCreate.
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        // When the environment config enables logging, the default factory is wrapped in
        // LoggingStoreFactory so store activity is logged with DefaultLogFormatter; otherwise the
        // plain factory is used.
        return if (configModule.envConfig.loggingEnabled)
            RankingStoreFactory(LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))).create()
        else RankingStoreFactory(DefaultStoreFactory()).create()
    }

    private fun destroyStore() {
        // The safe call makes an onDestroy without a prior onCreate a no-op.
        store?.dispose()
        store = null
    }

    private fun clearBindings() {
        // map is used only to call destroy on each binding, which stops its binder; the returned
        // list is discarded.
        bindings.map { it.destroy() }
        bindings.clear()
    }

    private fun removeOnDestroy(binding: Binding) {
        binding.lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                // Identity comparison matters because Binding is a data class: equals would also
                // match a different binding with identical fields.
                bindings.removeAll { it === binding }
            }
        })
    }

    private fun buildBinding(
        modelRenderer: ViewRenderer<in RankingView.Model>,
        outputHandler: (RankingView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null,
    ) {
        store?.let { storeInstance ->
            val id = "bindings-${bindings.size}"
            val binder = View<RankingView.Event, RankingView.Model, RankingView.Output>(modelRenderer, outputHandler)
            // Constructing the Binding already creates its binder, so wiring to the store happens
            // here, before the binding is added to the list.
            val binding = Binding(
                id = id,
                store = storeInstance,
                view = binder,
                lifecycle = lifecycle,
                lifecycleMode = lifecycleMode,
            )
            bindings.add(binding)
            removeOnDestroy(binding)
            // Returns from buildBinding itself, so the exception below is reached only when store
            // is null.
            return
        }
        throw IllegalStateException("Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step")
    }

    private fun buildBinding(
        modelHandler: (RankingView.Model) -> Unit,
        outputHandler: (RankingView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null,
    ) {
        store?.let { storeInstance ->
            val id = "bindings-${bindings.size}"
            val binder = View<RankingView.Event, RankingView.Model, RankingView.Output>(modelHandler, outputHandler)
            val binding = Binding(
                id = id,
                store = storeInstance,
                view = binder,
                lifecycle = lifecycle,
                lifecycleMode = lifecycleMode,
            )
            bindings.add(binding)
            removeOnDestroy(binding)
            return
        }
        throw IllegalStateException("Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step")
    }

    public data class Binding(
        public val id: String,
        public val store: RankingStore,
        public val view: View<RankingView.Event, RankingView.Model, RankingView.Output>,
        public val lifecycle: Lifecycle,
        public val lifecycleMode: BinderLifecycleMode? = null,
    ) {
        /**
         * The binder follows the given lifecycle, START_STOP unless another mode is passed, so
         * streams are connected and disconnected as that lifecycle moves.
         */
        private val binder = bind(lifecycle, lifecycleMode ?: BinderLifecycleMode.START_STOP) {
            // mapNotNull means any event the mapping turns into null never reaches the store.
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // distinctUntilChanged skips rendering a model equal to the previous one, even if the
            // store emitted a new state.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            // Labels whose mapping yields null are dropped, like events.
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }

        public fun destroy() {
            // Stops the binder early, for example when the host lifecycle is destroyed before this
            // view's own lifecycle ends.
            binder.stop()
        }
    }
}
