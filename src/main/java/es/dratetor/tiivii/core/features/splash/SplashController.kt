/*
 * Owns a splash store for the span of one lifecycle and connects host callbacks to it. The store
 * is built on onCreate and disposed on onDestroy, along with every binding made in between. Each
 * bind call adds a Binding whose View sends events, mapped to intents, into the store and receives
 * store labels mapped to outputs. Binding needs onCreate to have run first, and dispatch reaches
 * only the first binding's view.
 */
package es.dratetor.tiivii.core.features.splash

import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.DefaultLifecycleCallbacks
import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.extensions.reaktive.bind
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.extensions.reaktive.events
import com.arkivanov.mvikotlin.logging.logger.DefaultLogFormatter
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.mapNotNull
import org.kodein.di.instance

import es.dratetor.tiivii.core.features.splash.native_.mapper.EVENT_TO_INTENT
import es.dratetor.tiivii.core.features.splash.native_.mapper.LABEL_TO_OUTPUT
import es.dratetor.tiivii.core.features.splash.native_.store.SplashStore
import es.dratetor.tiivii.core.features.splash.native_.store.SplashStoreFactory
import es.dratetor.tiivii.core.features.splash.native_.view.SplashView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.di.AndroidDi

class SplashController(lifecycle: Lifecycle) {

    /**
     * Null before onCreate and after onDestroy; buildBinding refuses to run while it is null.
     */
    private var store: SplashStore? = null
    /**
     * Bindings in creation order; the first one is the target of dispatch.
     */
    private val bindings = mutableListOf<Binding>()

    init {
        lifecycle.subscribe(object: DefaultLifecycleCallbacks {
            override fun onCreate() {
                store = buildStore()
            }

            override fun onDestroy() {
                // The store is disposed before the binders are stopped.
                destroyStore()
                clearBindings()
            }
        })
    }

    fun dispatch(event: SplashView.Event) {
        // With no bindings the event is dropped without notice.
        bindings.firstOrNull()?.view?.dispatch(event)
    }

    fun bind(outputHandler: (SplashView.Output) -> Unit, lifecycle: Lifecycle, lifecycleMode: BinderLifecycleMode? = null) {
        buildBinding(outputHandler, lifecycle, lifecycleMode)
    }

    private fun buildStore(): SplashStore {
        val configModule : ConfigModule by AndroidDi.diContainer.instance()
        // When logging is enabled, the default factory is wrapped so that store activity is
        // logged.
        return if(configModule.envConfig.loggingEnabled){
            SplashStoreFactory(
                LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))
            ).create()
        } else{
            SplashStoreFactory(
                DefaultStoreFactory()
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

    private fun buildBinding(
        outputHandler: (SplashView.Output) -> Unit,
        lifecycle: Lifecycle,
        lifecycleMode: BinderLifecycleMode? = null
    ){
        // Throws IllegalStateException if bind is called before onCreate or after onDestroy.
        checkNotNull(store) { "Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step" }

        // Ids follow the list size, so the third binding gets bindings-2; after clearBindings the
        // numbering restarts at bindings-0.
        val id = "bindings-${bindings.size}"

        bindings += Binding(
            id = id,
            store = store!!,
            view = View<SplashView.Event, Any, SplashView.Output>(outputHandler),
            lifecycle = lifecycle,
            lifecycleMode = lifecycleMode
        )
    }

    data class Binding(
        val id: String,
        val store: SplashStore,
        val view: View<SplashView.Event, Any, SplashView.Output>,
        val lifecycle: Lifecycle,
        val lifecycleMode: BinderLifecycleMode? = null
    ) {
        /**
         * Without an explicit mode, the binder is connected only between the given lifecycle's
         * start and stop.
         */
        private val binder = bind(lifecycle, lifecycleMode
            ?: BinderLifecycleMode.START_STOP) {
            // Events that EVENT_TO_INTENT maps to null never reach the store, and labels that
            // LABEL_TO_OUTPUT maps to null never reach the view.
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }

        fun destroy() {
            // Stops only this binder; disposing the shared store is left to the controller.
            binder.stop()
        }
    }
}
