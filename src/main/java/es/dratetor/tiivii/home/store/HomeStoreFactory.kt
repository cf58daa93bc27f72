/*
 * Builds the home screen's MVIKotlin store, whose executor turns intents into screen layout loads,
 * analytics events and favorite changes, and whose reducer folds the resulting messages into
 * state. Load intents launch a collecting coroutine in the executor's own scope, and that job is
 * kept in state so a second load is ignored while one is running. Each emitted layout replaces the
 * loaded screen id and widget list, and the flow's completion clears the job so a later load can
 * start. Favorite changes flip the isFav flag on matching contents, and failures are routed
 * through the error service into labels.
 */
package es.dratetor.tiivii.home.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.home.usecase.LoadDefaultScreenLayoutFlow
import es.dratetor.tiivii.home.usecase.LoadScreenLayoutFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

import org.kodein.di.instance

internal class HomeStoreFactory(
    private val storeFactory: StoreFactory
) {

    /**
     * Resolved from the Kodein container through the property delegate, and shared by every
     * executor this factory creates.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()

    /**
     * Each call builds a new store whose initial state has no loaded screen, no widgets and no
     * running load job; the executor is an inner class, so it reaches this factory's error
     * service.
     */
    fun create(): HomeStore =
        object : HomeStore, Store<HomeStore.Intent, HomeStore.State, HomeStore.Label> by storeFactory.create(
            name = "HomeStore",
            initialState = HomeStore.State(null, emptyList(), null),
            executorFactory = ::DefaultExecutor,
            reducer = DefaultReducer
        ) {}

    /**
     * Messages the executor dispatches to the reducer, the only way the executor changes state.
     */
    private sealed class Result {
        data class ScreenLoaded(val screenLoad: LayoutModel.Model.ScreenLoad): Result()
        data class FavoriteStatusChanged(val contentId: Int, val isFav: Boolean) : Result()
        /**
         * Carries the coroutine job that collects a layout flow; it may be dispatched twice for
         * the same job, from inside the flow and after launch.
         */
        data class WidgetLoadJobStarted(val widgetLoadJob: Job) : Result()
        object WidgetLoadJobFinished : Result()
    }

    private object DefaultReducer : Reducer<HomeStore.State, Result> {
        override fun HomeStore.State.reduce(result: Result): HomeStore.State =
            when (result) {
                is Result.FavoriteStatusChanged -> {
                    // Every matching content across all widgets is updated
                    run widgets@{
                        // The content objects are mutated in place, so the flags change inside the
                        // current widget list rather than in a new list.
                        screenWidgets.forEach { load ->
                            when (load.widget) {
                                is WidgetModel.Model.Widget.ContentWidget -> {
                                    load
                                        .widget
                                        .content
                                        .filter { content -> content.id == result.contentId }
                                        .forEach { content ->
                                            // Goes on to the other widgets, so every copy of a
                                            // content id shown in several widgets is updated.
                                            content.isFav = result.isFav
                                        }
                                }
                                else -> Unit
                            }
                        }
                    }
                    // Builds a new State instance that wraps the same, already mutated widget
                    // list.
                    copy(screenWidgets = screenWidgets)
                }
                is Result.ScreenLoaded -> copy(
                    loadedScreen = result.screenLoad.id,
                    screenWidgets = result.screenLoad.unFreeze().widgets
                )
                is Result.WidgetLoadJobStarted -> copy(widgetLoadJob = result.widgetLoadJob)
                // This runs from the flow's onCompletion, inside the job being cancelled; clearing
                // the field is what lets the next load intent pass the null-job check.
                Result.WidgetLoadJobFinished -> {
                    widgetLoadJob?.cancel()
                    copy(widgetLoadJob = null)
                }
            }
    }

    /**
     * Runs every intent as a suspend call and talks to the reducer only through dispatch and to
     * the view only through publish.
     */
    private inner class DefaultExecutor : SuspendExecutor<HomeStore.Intent, AnalyticsModel.Action, HomeStore.State, Result, HomeStore.Label>() {

        // The latest store state, read by the load flows below (set from executeIntent's getState).
        private var getState: () -> HomeStore.State = { HomeStore.State(null, emptyList(), null) }
        /**
         * Calls getState on every read, so the load flows see the state as it is when each
         * emission arrives rather than when the load started.
         */
        private val state: HomeStore.State get() = getState()

        // Owns the screen load jobs; cancelled when the executor is disposed.
        private val loadScope = CoroutineScope(Dispatchers.Main)

        /**
         * The load scope is cancelled before the base dispose, which stops any layout collection
         * still running.
         */
        override fun dispose() {
            loadScope.cancel()
            super.dispose()
        }

        override suspend fun executeAction(action: AnalyticsModel.Action, getState: () -> HomeStore.State) {
        }

        /**
         * The latest getState is stored first, so load coroutines started earlier also read
         * current state; an intent that matches no branch does nothing.
         */
        override suspend fun executeIntent(intent: HomeStore.Intent, getState: () -> HomeStore.State) {
            this.getState = getState
            when {
                // The current job is passed in so the loader can refuse to start while another
                // load is collecting.
                intent is HomeStore.Intent.LoadWidgets -> loadScreenLayoutFlow(
                    id = intent.screenId,
                    currentWidgetLoadJob = getState().widgetLoadJob
                )
                intent == HomeStore.Intent.LogHomeView -> logHomeView()
                intent == HomeStore.Intent.LoadDefaultScreen -> loadDefaultScreenFlow(
                    currentWidgetLoadJob = getState().widgetLoadJob
                )
                intent is HomeStore.Intent.LogSelectItem -> logSelectItem(intent.contentId)
                intent is HomeStore.Intent.AddToFavorites -> addContentToFavorites(intent.contentId)
                intent is HomeStore.Intent.RemoveFromFavorites -> removeContentFromFavorites(intent.contentId)
            }
        }

        private suspend fun logSelectItem(contentId: Int) {
            LogEvent(AnalyticsModel.Action.SelectItem, contentId)()
        }

        private suspend fun logHomeView() {
            LogEvent(AnalyticsModel.Action.PageView, keyValue = "page" to "home")()
        }

        /**
         * With a load already running, this intent is dropped with no error or label.
         */
        private suspend fun loadDefaultScreenFlow(currentWidgetLoadJob: Job?) {
            if(currentWidgetLoadJob == null) {
                // The executor's load scope on the main dispatcher, so the job is also stopped
                // when the store is disposed.
                val job = loadScope.launch {
                    // onStart logs ScreenIn with id "default" before any layout arrives, then
                    // stores the coroutine's own job.
                    LoadDefaultScreenLayoutFlow().invoke().onStart {
                        //Analytics IN
                        LogEvent(AnalyticsModel.Action.ScreenIn, keyValue = Pair(first = "id", second = "default"))()
                        //Dispatch Job
                        dispatch(Result.WidgetLoadJobStarted(widgetLoadJob = currentCoroutineContext().job))
                    }.onEach { screenLoadOutcome ->
                        // Every layout update replaces the screen; the analytics screen change is
                        // logged once, when the default screen's id first arrives.
                        when (screenLoadOutcome) {
                            is Success -> {
                                // Read before dispatching, because ScreenLoaded overwrites
                                // loadedScreen.
                                val previousScreenId = state.loadedScreen
                                dispatch(Result.ScreenLoaded(screenLoadOutcome.value))

                                // Example: the first emission has previous null and id 7, so
                                // ScreenOut "null" and ScreenIn "7" are logged; a later emission
                                // with id 7 logs nothing.
                                if (previousScreenId != screenLoadOutcome.value.id) {
                                    LogEvent(
                                        AnalyticsModel.Action.ScreenOut,
                                        keyValue = Pair(first = "id", second = previousScreenId.toString())
                                    )()
                                    LogEvent(AnalyticsModel.Action.ScreenIn, keyValue = Pair(first = "id", second = screenLoadOutcome.value.id.toString()))()
                                }
                            }
                            is Failure -> handleScreenLoadError(screenLoadOutcome.error)
                        }
                    }
                    .onCompletion {
                        //Dispatch Job
                        dispatch(Result.WidgetLoadJobFinished)
                    }
                    .collect()
                }
                // Stores the job as soon as launch returns, so the state holds it whether or not
                // the flow's onStart has run yet.
                dispatch(Result.WidgetLoadJobStarted(widgetLoadJob = job))
            }
        }

        /**
         * Same job guard as the default loader, but the ScreenIn event in onStart carries the
         * requested id.
         */
        private suspend fun loadScreenLayoutFlow(id: Int, currentWidgetLoadJob: Job?) {
            if(currentWidgetLoadJob == null) {
                val job = loadScope.launch {
                    LoadScreenLayoutFlow(id).invoke().onStart {
                        //Analytics IN
                        LogEvent(AnalyticsModel.Action.ScreenIn, keyValue = Pair(first = "id", second = id.toString()))()
                        //Dispatch Job
                        dispatch(Result.WidgetLoadJobStarted(widgetLoadJob = currentCoroutineContext().job))
                    }.onEach { screenLoadOutcome ->
                        // Partial layouts are shown as they arrive: every widget that finishes
                        // loading emits the whole screen again.
                        val screenLoad = when (screenLoadOutcome) {
                            is Success -> screenLoadOutcome.value
                            is Failure -> return@onEach handleScreenLoadError(screenLoadOutcome.error)
                        }
                        // Read before ScreenLoaded is dispatched, because that message overwrites
                        // loadedScreen.
                        val previousScreenId = state.loadedScreen

                        // Each emitted layout replaces the screen; ScreenOut is logged only when a
                        // different, known screen is replaced.
                        dispatch(Result.ScreenLoaded(screenLoad))

                        // Example: previous null and new 5 logs nothing; previous 3 and new 5 logs
                        // ScreenOut "3"; previous 5 and new 5 logs nothing.
                        if (previousScreenId != null && previousScreenId != screenLoad.id) {
                            LogEvent(
                                AnalyticsModel.Action.ScreenOut,
                                keyValue = Pair(first = "id", second = previousScreenId.toString())
                            )()
                        }
                    }.onCompletion {
                        //Dispatch Job
                        dispatch(Result.WidgetLoadJobFinished)
                    }.collect()
                }
                // Records the job right after launch, as the default loader does.
                dispatch(Result.WidgetLoadJobStarted(widgetLoadJob = job))
            }
        }

        /**
         * A session or timeout failure publishes its own label; any other load error publishes
         * UnexpectedError with its code. The flow ends after a list or user failure, so the job
         * finishes through onCompletion.
         */
        private suspend fun handleScreenLoadError(error: CodedError) =
            errorService.handleError(
                error,
                { publish(HomeStore.Label.UserSessionExpired) },
                { publish(HomeStore.Label.RequestTimedOut) }
            ) { publish(HomeStore.Label.UnexpectedError(error.code)) }

        /**
         * On success the flag is set before the game action call, so state reflects the favorite
         * even if the view only reacts to the label.
         */
        suspend fun addContentToFavorites(contentId: Int) =
            when (val fav = AddContentToFavorites(contentId).invokeWith(ComponentId.HOME)) {
                is Success -> {
                    dispatch(Result.FavoriteStatusChanged(contentId, true))

                    // The result of this call is passed unchanged into the GameActionSent label.
                    val game = SendGameAction("favorito", contentId)()
                    publish(HomeStore.Label.GameActionSent(actionResult = game))
                }
                is Failure -> errorService
                    .handleError(
                        error = fav.error as CodedError,
                        sessionExpiredAction = { publish(HomeStore.Label.UserSessionExpired) },
                        requestTimeoutAction = { publish(HomeStore.Label.RequestTimedOut) },
                        handler = { publish(HomeStore.Label.UnexpectedError(fav.error.code)) }
                    )
                else -> Unit
            }

        /**
         * Unlike adding, a successful removal only dispatches the flag change and sends no game
         * action or label.
         */
        suspend fun removeContentFromFavorites(contentId: Int) =
            when (val fav = RemoveContentFromFavorites(contentId).invokeWith(ComponentId.HOME)) {
                is Success -> dispatch(Result.FavoriteStatusChanged(contentId, false))
                is Failure -> errorService
                    .handleError(
                        error = fav.error as CodedError,
                        sessionExpiredAction = { publish(HomeStore.Label.UserSessionExpired) },
                        requestTimeoutAction = { publish(HomeStore.Label.RequestTimedOut) },
                        handler = { publish(HomeStore.Label.UnexpectedError(fav.error.code)) }
                    )
                else -> Unit
            }

    }
}
