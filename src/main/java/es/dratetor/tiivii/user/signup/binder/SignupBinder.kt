/*
 * Connects the signup view to its MVIKotlin store and keeps one store per ViewModelStoreOwner. The
 * store is fetched or created once, at construction, and disposed when the given lifecycle is
 * destroyed. Whenever a view is ready, its events flow into the store as intents. Store states
 * become render models and store labels become view outputs, all through the mapping functions in
 * SignupMapper.
 */
package es.dratetor.tiivii.user.signup.binder

import androidx.lifecycle.ViewModelStoreOwner
import com.arkivanov.essenty.instancekeeper.getOrCreate
import com.arkivanov.essenty.instancekeeper.instanceKeeper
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
import es.dratetor.tiivii.user.signup.store.SignupStore
import es.dratetor.tiivii.user.signup.store.SignupStoreFactory
import es.dratetor.tiivii.user.signup.view.SignupView.Event
import es.dratetor.tiivii.user.signup.view.SignupView.Model
import es.dratetor.tiivii.user.signup.view.SignupView.Output
import org.kodein.di.instance

class SignupBinder(
    lifecycle: Lifecycle,
    private val viewModelStoreOwner: ViewModelStoreOwner
) : ViewBinder<Event, Model, Output> {

    /**
     * Initialized before the init block runs, so the destroy callback always has a store to
     * dispose.
     */
    private val store = buildStore()

    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<Event, Model, Output>,
        viewLifecycle: Lifecycle
    ) {
        // START_STOP connects the three streams on each start and cuts them on stop, so a stopped
        // view neither sends intents nor receives models or outputs.
        viewLifecycle.bind(BinderLifecycleMode.START_STOP) {
            bindTo(
                view.events.mapNotNull(EVENT_TO_INTENT),
                store
            )
            // distinctUntilChanged skips a model equal to the previous one, so state changes that
            // map to the same model do not re-render the view.
            bindTo(
                store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged(),
                view
            )
            bindTo(
                store.labels.mapNotNull(LABEL_TO_OUTPUT),
                view::handleOutput
            )
        }
    }

    private fun buildStore(): SignupStore {
        // Resolved lazily from the Kodein container through the property delegate, on first access
        // in the next line.
        val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
        return if (configModule.envConfig.loggingEnabled) {
            // getOrCreate keys by the SignupStore type, so a store kept from an earlier view is
            // reused, and the logging flag only matters when the store is first created.
            viewModelStoreOwner.instanceKeeper().getOrCreate<SignupStore> {
                SignupStoreFactory(
                    storeFactory = LoggingStoreFactory(delegate = DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))
                ).create()
            }
        } else {
            viewModelStoreOwner.instanceKeeper().getOrCreate<SignupStore> {
                SignupStoreFactory(DefaultStoreFactory()).create()
            }
        }
    }
}
