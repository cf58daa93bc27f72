/*
 * Connects a user-profile view to a UserStore through MVIKotlin's Reaktive bindings. The store is
 * built once per binder, using a logging or plain store factory depending on the injected config,
 * and lives until the constructor's lifecycle is destroyed. Each time a view is ready, its events
 * become store intents, store states become view models and store labels become view outputs,
 * while the view lifecycle runs from create to destroy.
 */
package es.dratetor.tiivii.user.profile.binder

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
import es.dratetor.tiivii.user.profile.store.UserStore
import es.dratetor.tiivii.user.profile.store.UserStoreFactory
import es.dratetor.tiivii.user.profile.view.UserView

import org.kodein.di.instance

class UserBinder(
    lifecycle: Lifecycle,
) : ViewBinder<UserView.Event, UserView.Model, UserView.Output> {

    /**
     * Built during construction, so the DI container must already hold a ConfigModule when the
     * binder is created.
     */
    private val store: UserStore = buildStore()

    init {
        lifecycle.subscribe(object : DefaultLifecycleCallbacks {
            override fun onDestroy() {
                store.dispose()
            }
        })
    }

    override fun onBindReady(
        view: View<UserView.Event, UserView.Model, UserView.Output>,
        viewLifecycle: Lifecycle
    ) {
        bind(viewLifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
            // Nulls from the mapper are dropped, and a model equal to the previous one is not sent
            // to the view again.
            store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
            store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
        }
    }

    private fun buildStore(): UserStore {
        val configModule by AndroidDi.diContainer.instance<ConfigModule>()
        return if (configModule.envConfig.loggingEnabled) {
            // With logging on, LoggingStoreFactory wraps the default factory, and each logged
            // value is cut to 10000 characters.
            UserStoreFactory(
                storeFactory = LoggingStoreFactory(
                    DefaultStoreFactory(),
                    logFormatter = DefaultLogFormatter(valueLengthLimit = 10000),
                ),
            ).create()
        } else {
            UserStoreFactory(
                storeFactory = DefaultStoreFactory(),
            ).create()
        }
    }
}
