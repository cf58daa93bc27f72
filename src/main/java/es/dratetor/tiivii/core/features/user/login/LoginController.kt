/*
 * Connects one login store to any number of views for as long as a lifecycle lasts. The store is
 * built on onCreate and disposed on onDestroy, and the bindings are cleared at the same point, so
 * bind must be called only between those two steps. Each bind wraps its handlers in a View and
 * starts a Binding. The Binding maps view events to store intents, store states to models and
 * store labels to outputs. model and dispatch go only through the first binding.
 */
package es.dratetor.tiivii.core.features.user.login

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
import es.dratetor.tiivii.core.features.user.login.mapper.EVENT_TO_INTENT
import es.dratetor.tiivii.core.features.user.login.mapper.LABEL_TO_OUTPUT
import es.dratetor.tiivii.core.features.user.login.mapper.STATE_TO_MODEL
import es.dratetor.tiivii.core.features.user.login.store.LoginStore
import es.dratetor.tiivii.core.features.user.login.store.LoginStoreFactory
import es.dratetor.tiivii.core.features.user.login.view.LoginView
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class LoginController(lifecycle: Lifecycle) {
	/**
	 * Stays null before onCreate and after onDestroy, and buildBinding refuses to bind while it is
	 * null.
	 */
	private var store: LoginStore? = null
	private val bindings = mutableListOf<Binding>()

	init {
		lifecycle.subscribe(object : DefaultLifecycleCallbacks {
			override fun onCreate() {
				store = buildStore()
			}

			override fun onDestroy() {
				destroyStore()
				clearBindings()
			}
		})
	}

	/**
	 * Returns null while nothing is bound, and with several views only the first binding's model
	 * is read.
	 */
	val model: LoginView.Model? get() = bindings.firstOrNull()?.view?.currentModel

	/**
	 * When no binding exists the event is dropped without notice; otherwise it goes through the
	 * first view and EVENT_TO_INTENT into the shared store.
	 */
	fun dispatch(event: LoginView.Event) {
		bindings.firstOrNull()?.view?.dispatch(event)
	}

	fun bind(
		modelRenderer: ViewRenderer<in LoginView.Model>,
		outputHandler: (LoginView.Output) -> Unit,
		lifecycle: Lifecycle,
		lifecycleMode: BinderLifecycleMode? = null
	) {
		buildBinding(modelRenderer, outputHandler, lifecycle, lifecycleMode)
	}

	fun bind(
		modelHandler: (LoginView.Model) -> Unit,
		outputHandler: (LoginView.Output) -> Unit,
		lifecycle: Lifecycle,
		lifecycleMode: BinderLifecycleMode? = null
	) {
		buildBinding(modelHandler, outputHandler, lifecycle, lifecycleMode)
	}

	/**
	 * Resolves ConfigModule from the DI container on every build; when logging is enabled the
	 * default factory is wrapped so intents and states are logged.
	 */
	private fun buildStore(): LoginStore {
		val configModule: ConfigModule by AndroidDi.diContainer.instance()
		return if (configModule.envConfig.loggingEnabled) {
			//Creates storeFactory that will intercept intents and states and will log them
			LoginStoreFactory(LoggingStoreFactory(DefaultStoreFactory(), logFormatter = DefaultLogFormatter(10000))).create()
		} else {
			LoginStoreFactory(DefaultStoreFactory()).create()
		}
	}

	private fun destroyStore() {
		// Nulling the store makes any later bind fail with the error in buildBinding rather than
		// reuse a disposed store.
		store?.dispose()
		store = null
	}

	private fun clearBindings() {
		// Stops every binder and then empties the list, so new ids start again at bindings-0.
		bindings.forEach(Binding::destroy)
		bindings.clear()
	}

	private fun buildBinding(
		modelRenderer: ViewRenderer<in LoginView.Model>,
		outputHandler: (LoginView.Output) -> Unit,
		lifecycle: Lifecycle,
		lifecycleMode: BinderLifecycleMode? = null
	) {
		// Throws IllegalStateException when called before onCreate or after onDestroy.
		val currentStore =
			store ?: error("Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step")

		// The id comes from the current list size, so the first binding gets bindings-0 and the
		// second bindings-1.
		bindings +=
			Binding(
				id = "bindings-${bindings.size}",
				store = currentStore,
				view = View(modelRenderer, outputHandler),
				lifecycle = lifecycle,
				lifecycleMode = lifecycleMode
			)
	}

	private fun buildBinding(
		modelHandler: (LoginView.Model) -> Unit,
		outputHandler: (LoginView.Output) -> Unit,
		lifecycle: Lifecycle,
		lifecycleMode: BinderLifecycleMode? = null
	) {
		val currentStore =
			store ?: error("Internal store has not been created. No bindings are allowed at this point. This happens when the lifecycle used to create the controller has not passed through the onCreate() step")

		bindings +=
			Binding(
				id = "bindings-${bindings.size}",
				store = currentStore,
				view = View(modelHandler, outputHandler),
				lifecycle = lifecycle,
				lifecycleMode = lifecycleMode
			)
	}

	data class Binding(
		val id: String,
		val store: LoginStore,
		val view: View<LoginView.Event, LoginView.Model, LoginView.Output>,
		val lifecycle: Lifecycle,
		val lifecycleMode: BinderLifecycleMode? = null
	) {
		/**
		 * The binder is created when the Binding is constructed; if no mode is given it runs from
		 * lifecycle start to stop.
		 */
		private val binder =
			bind(lifecycle, mode = lifecycleMode ?: BinderLifecycleMode.START_STOP) {
				// mapNotNull drops any event the mapper turns into null, and distinctUntilChanged
				// on the next line stops equal models from being rendered again.
				view.events.mapNotNull(EVENT_TO_INTENT) bindTo store
				store.states.mapNotNull(STATE_TO_MODEL).distinctUntilChanged() bindTo view
				store.labels.mapNotNull(LABEL_TO_OUTPUT) bindTo view::handleOutput
			}

		/**
		 * Only stops this binder; the shared store is disposed separately by the controller.
		 */
		fun destroy() {
			binder.stop()
		}

	}
}
