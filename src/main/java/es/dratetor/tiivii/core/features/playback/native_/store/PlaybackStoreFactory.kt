/*
 * Builds the playback store on MVIKotlin. Intents from the UI go to DefaultExecutor, which calls
 * the playback use cases, dispatches Result values that DefaultReducer folds into
 * PlaybackStore.State, and publishes Labels for one-off events such as errors, reached checkpoints
 * and game action reports. Two long-running coroutine jobs run on the main dispatcher and are kept
 * in the state: one collects playback updates and one collects chat messages. Whether those jobs
 * exist decides what other intents do, so the expected order is Prepare, then Play, then Pause,
 * Stop or steps. A successful Stop returns the state to its initial values and cancels both jobs.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import androidx.fragment.app.FragmentActivity
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.features.playback.native_.usecase.CheckCheckpointOptionSelected
import es.dratetor.tiivii.core.features.playback.native_.usecase.ConnectChat
import es.dratetor.tiivii.core.features.playback.native_.usecase.GetNextContent
import es.dratetor.tiivii.core.features.playback.native_.usecase.LocationPermission
import es.dratetor.tiivii.core.features.playback.native_.usecase.LocationTracking
import es.dratetor.tiivii.core.features.playback.native_.usecase.Pause
import es.dratetor.tiivii.core.features.playback.native_.usecase.Play
import es.dratetor.tiivii.core.features.playback.native_.usecase.Prepare
import es.dratetor.tiivii.core.features.playback.native_.usecase.Resume
import es.dratetor.tiivii.core.features.playback.native_.usecase.SendChatMessage
import es.dratetor.tiivii.core.features.playback.native_.usecase.StepBackwards
import es.dratetor.tiivii.core.features.playback.native_.usecase.StepForward
import es.dratetor.tiivii.core.features.playback.native_.usecase.Stop
import es.dratetor.tiivii.core.features.playback.usecase.ReleasePlayer
import es.dratetor.tiivii.core.features.playback.usecase.StopLocationTracking
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.geolocation.LocationModel
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * Holds only the MVIKotlin StoreFactory and the error service. Every store it creates gets its own
 * executor instance but shares the stateless DefaultReducer object.
 */
class PlaybackStoreFactory(
    private val storeFactory: StoreFactory
) {
    /**
     * Resolved from the Kodein container through a property delegate, so the lookup happens on
     * first use, inside checkSelectedCheckpoint or getNextContent, not when the factory is built.
     */
    private val errorService : ErrorService by AndroidDi.diContainer.instance()

    /**
     * Each call builds a new store with the initial State (status NOT_READY, chat DISCONNECTED,
     * next content RESET). Disposing the store releases the player and stops location tracking.
     */
    fun create() : PlaybackStore {
        // The positional arguments must stay in step with the State constructor's parameter order
        // and with the identical list built for Result.Reset; a change to one list without the
        // other makes a reset state differ from a fresh one.
        val store = storeFactory.create(
                name = "PlaybackStore",
                initialState = PlaybackStore.State(
                    null, null, null, null, null, null,
                    PlaybackModel.Model.PlaybackStatus.NOT_READY, 0f, 0L, null, 0, null,
                    emptyList(), emptyList(), ChatModel.Model.ChatStatus.DISCONNECTED, null,
                    LoadingModel.Model.LoadState.RESET, null
                ),
                executorFactory = { DefaultExecutor() },
                reducer = DefaultReducer
            )
        // The returned object delegates every Store member to the MVIKotlin store and overrides
        // only dispose, so callers keep the usual state, label and accept API.
        return object : PlaybackStore,
            Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label> by store {
            // Releases the player and stops location tracking on the main dispatcher
            override fun dispose() {
                // The activity and both jobs are read from the state before the underlying store
                // is disposed, and the captured activity is what the launched coroutine later
                // passes to StopLocationTracking.
                val activity = state.activity
                state.playbackFlowJob?.cancel()
                state.chatFlowJob?.cancel()
                store.dispose()
                // A new CoroutineScope is created for this cleanup, so it does not depend on any
                // scope owned by the disposed store.
                CoroutineScope(Dispatchers.Main).launch {
                    ReleasePlayer()()
                    // Location tracking is stopped only if an activity was held.
                    if (activity != null) {
                        StopLocationTracking(activity)()
                    }
                }
            }
        }
    }

    /**
     * Internal messages from DefaultExecutor to DefaultReducer; they never leave the factory. Each
     * subtype is handled by exactly one branch of the reducer.
     */
    private sealed class Result {
        /**
         * Carries everything the reducer copies into the state once Prepare succeeds; the activity
         * is held through a WeakReference so the state never keeps the activity alive.
         */
        data class Prepared(
            val content: PlaybackModel.Model.PlaybackContent,
            val surface: Surface,
            val startPercent: Int,
            val lastBookmarkPosSec: Int?,
            val startTimeMs: Long?,
            val shareQrBase64: String?,
            val activity: WeakReference<FragmentActivity>
                ) : Result()

        object PreparingPlayback : Result()

        object PlaybackPrepareFailed : Result()

        data class PlaybackUpdate(
            val playback: PlaybackModel.Model.EnhancedPlayback) : Result()

        /**
         * Wraps the coroutine that collects the Play flow; storing it is what later lets Pause,
         * Stop and the step intents act.
         */
        data class PlaybackFlowCreated(val playbackFlowJob: Job) : Result()

        /**
         * Dispatched only after a successful Stop use case.
         */
        object Reset : Result()

        object ConnectingChat : Result()

        object ChatConnected : Result()

        data class ChatFlowCreated(val chatFlowJob: Job) : Result()

        data class NewChatMessage(val message: ChatModel.Model.Message) : Result()

        object ChatDisconnected : Result()

        data class NextContentLoaded(val nextContent: NextContentModel.Model.NextContent) : Result()

        object NextContentLoadFailed : Result()

        object LoadingNextContent : Result()


    }

    /**
     * A pure mapping from Result to State except for Reset and ChatDisconnected, which also cancel
     * the jobs held in the current state before replacing them.
     */
    private object DefaultReducer : Reducer<PlaybackStore.State, Result> {
        override fun PlaybackStore.State.reduce(result: Result): PlaybackStore.State =
            when(result) {
                is Result.Prepared -> {
                    // playbackFlowJob is left untouched here, so a newly prepared state has no
                    // playback job until Play launches one.
                    copy(
                        playbackStatus = PlaybackModel.Model.PlaybackStatus.PREPARED,
                        content = result.content,
                        surface = result.surface,
                        startPercent = result.startPercent,
                        shareQrBase64 = result.shareQrBase64,
                        activity = result.activity,
                        lastBookmarkPosSec = result.lastBookmarkPosSec
                    )
                }
                is Result.PlaybackUpdate -> {
                    // Only the playback position fields are replaced; status, content and the chat
                    // fields stay as they were.
                    copy(
                        posMs = result.playback.posMs,
                        durationMs = result.playback.durationMs,
                        speedRate = result.playback.speedRate,
                        timeline = result.playback.timespots
                    )
                }
                Result.Reset -> {
                    // Cancelling here stops both the playback and chat collectors, so neither
                    // keeps dispatching updates into the freshly reset state.
                    playbackFlowJob?.cancel()
                    chatFlowJob?.cancel()
                    // Same values as the initial state in create. Content, activity and the job
                    // fields all become null, so intents that need content then publish
                    // PlaybackNotReady or IllegalOperationError.
                    PlaybackStore.State(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        PlaybackModel.Model.PlaybackStatus.NOT_READY,
                        0f,
                        0L,
                        null,
                        0,
                        null,
                        emptyList(),
                        emptyList(),
                        ChatModel.Model.ChatStatus.DISCONNECTED,
                        null,
                        LoadingModel.Model.LoadState.RESET,
                        null
                    )
                }
                is Result.PlaybackFlowCreated -> {
                    // A single job is kept; the executor only launches a new one when this field
                    // is null.
                    copy(playbackFlowJob = result.playbackFlowJob)
                }
                // Set before the chat job is launched; ChatConnected arrives later from the job's
                // onStart.
                Result.ConnectingChat -> {
                    copy(chatStatus = ChatModel.Model.ChatStatus.CONNECTING)
                }
                is Result.NewChatMessage -> {
                    // Builds a new list with the message appended, for example a chat of 2
                    // messages becomes 3; messages are never removed except by Reset.
                    copy(
                        chat = chat + result.message
                    )
                }
                is Result.ChatFlowCreated -> {
                    copy(chatFlowJob = result.chatFlowJob)
                }
                is Result.ChatDisconnected -> {
                    // The job is cancelled and cleared, and chatStatus goes back to DISCONNECTED.
                    // Clearing the job lets a later ConnectChat start a new flow, because
                    // connectChat only launches when no chat job is held.
                    chatFlowJob?.cancel()
                    copy(
                        chatFlowJob = null,
                        chatStatus = ChatModel.Model.ChatStatus.DISCONNECTED
                    )
                }
                // Reached from the chat flow's onStart, before any message is collected.
                Result.ChatConnected -> {
                    copy(chatStatus = ChatModel.Model.ChatStatus.CONNECTED)
                }
                Result.PreparingPlayback -> {
                    copy(
                        playbackStatus = PlaybackModel.Model.PlaybackStatus.PREPARING
                    )
                }
                // Going back to NOT_READY is what allows a later Prepare intent to pass the status
                // guard in prepare again.
                Result.PlaybackPrepareFailed -> {
                    copy(
                        playbackStatus = PlaybackModel.Model.PlaybackStatus.NOT_READY
                    )
                }
                is Result.NextContentLoaded -> {
                    // Together with LoadingNextContent and NextContentLoadFailed this forms the
                    // RESET, LOADING, LOADED cycle driven by getNextContent.
                    copy(
                        loadingNextContent = LoadingModel.Model.LoadState.LOADED,
                        nextContent = result.nextContent
                    )
                }
                Result.LoadingNextContent -> {
                    copy(
                        loadingNextContent = LoadingModel.Model.LoadState.LOADING
                    )
                }
                // A failed load returns to RESET, the same value as the initial state; the
                // previous nextContent, if any, is not cleared.
                Result.NextContentLoadFailed -> {
                    copy(
                        loadingNextContent = LoadingModel.Model.LoadState.RESET
                    )
                }
            }
    }

    /**
     * An inner class so the executor can reach errorService. Each helper below receives plain
     * values read from the state when the intent arrives, not the state itself.
     */
    private inner class DefaultExecutor : SuspendExecutor<PlaybackStore.Intent, PlaybackStore.Action, PlaybackStore.State, Result, PlaybackStore.Label>() {
        override suspend fun executeAction(action: PlaybackStore.Action, getState: () -> PlaybackStore.State) {
        }

        /**
         * Every getState call returns the state as it is at that moment; the values passed to each
         * helper are read before that helper dispatches anything.
         */
        override suspend fun executeIntent(intent: PlaybackStore.Intent, getState: () -> PlaybackStore.State) {
            when(intent) {
                is PlaybackStore.Intent.Prepare -> {
                    // The bookmark, status and playback job come from the current state, and the
                    // surface, activity and chaining flag come from the intent.
                    prepare(
                        intent.contentId,
                        getState().lastBookmarkPosSec,
                        intent.surface,
                        getState().playbackStatus,
                        getState().playbackFlowJob,
                        intent.activity,
                        intent.chainedPlayback
                    )
                }
                PlaybackStore.Intent.Play -> {
                    // Content is the inner content of the prepared model; it is null until Prepare
                    // has succeeded.
                    play(
                        getState().playbackFlowJob,
                        getState().playbackStatus,
                        getState().startPercent,
                        getState().content?.content
                    )
                }
                PlaybackStore.Intent.Pause -> {
                    // The stored bookmark position is handed to the Pause use case; the helper
                    // does nothing without a playback job.
                    pause(
                        getState().playbackFlowJob,
                        getState().lastBookmarkPosSec
                    )
                }
                PlaybackStore.Intent.Stop -> {
                    // Same inputs as Pause; on success the whole state is reset.
                    stop(
                        getState().playbackFlowJob,
                        getState().lastBookmarkPosSec
                    )
                }
                is PlaybackStore.Intent.StepBackwards -> {
                    stepBackwards(
                        getState().playbackFlowJob,
                        intent.millis
                    )
                }
                is PlaybackStore.Intent.StepForward -> {
                    stepForward(
                        getState().playbackFlowJob,
                        intent.millis
                    )
                }
                PlaybackStore.Intent.ConnectChat -> {
                    // Chat needs both the id and the type of the prepared content; either being
                    // null means nothing was prepared.
                    connectChat(
                        getState().chatFlowJob,
                        getState().content?.content?.id,
                        getState().content?.content?.type
                    )
                }
                PlaybackStore.Intent.DisconnectChat -> {
                    // Disconnecting only affects an existing chat job.
                    disconnectChat(getState().chatFlowJob)
                }
                is PlaybackStore.Intent.SendChatMessage -> {
                    // Only the content id is checked; the chat status is not consulted before
                    // sending.
                    sendChatMessage(
                        intent.message,
                        getState().content?.content?.id
                    )
                }
                is PlaybackStore.Intent.LocationPermission -> {
                    // Precondition: a Prepare must have succeeded and no Reset may have happened
                    // since, because Reset sets activity to null and the !! then throws
                    // NullPointerException.
                    locationPermission(intent.granted,
                        getState().activity!! // set in the state once playback has been prepared
                    )
                }
                is PlaybackStore.Intent.LocationTracking -> {
                    locationTracking(intent.enabled,
                        getState().activity!! // set in the state once playback has been prepared
                    )
                }
                is PlaybackStore.Intent.SelectCheckpointOption -> {
                    // Without prepared content the checkpoint list falls back to empty, but the
                    // null content itself is caught first inside checkSelectedCheckpoint.
                    checkSelectedCheckpoint(intent.optionId, intent.checkpointId, getState().content?.checkpoints ?: listOf(), getState().content?.content)
                }
                PlaybackStore.Intent.GetNextContent -> {
                    // A null id here is reported as an IllegalOperationError by getNextContent.
                    getNextContent(
                        getState().content?.content?.id
                    )
                }
            }
        }

        /**
         * Prepares new content for playback, publishing location problems found during preparation
         * and mapping preparation errors to labels.
         */
        private suspend fun prepare(
            contentId: Int,
            lastBookmarkPosSec:Int?,
            surface: Surface,
            currentStatus: PlaybackModel.Model.PlaybackStatus,
            playbackFlowJob: Job?,
            activity: WeakReference<FragmentActivity>,
            chainedPlayback: Boolean
        ) {
            // When the status is PREPARED, the running playback is stopped first; stop only acts
            // if a playback job exists, and a successful stop dispatches Reset.
            if (currentStatus == PlaybackModel.Model.PlaybackStatus.PREPARED) {
                stop(
                    playbackFlowJob,
                    lastBookmarkPosSec
                )
            }
            // The check uses the status read when the intent arrived, not the state after the stop
            // above, so preparation only continues from NOT_READY; a Prepare received while
            // PREPARING returns here without a second request.
            if (currentStatus != PlaybackModel.Model.PlaybackStatus.NOT_READY) return

            // Marking PREPARING before the suspend call makes a Prepare arriving in the meantime
            // return at the guard above.
            dispatch(
                Result.PreparingPlayback
            )

            // The use case is built with the intent's values and invoked at once; its result is
            // either a Success with the prepared values or a Failure with a Prepare.Error.
            val result = Prepare(
                contentId,
                surface,
                activity,
                chainedPlayback
            )()
            when (result) {
                is Success -> {
                    // The activity stored in the state is the intent's WeakReference, which later
                    // location intents and dispose rely on.
                    dispatch(
                        Result.Prepared(
                            result.value.content,
                            surface,
                            result.value.startPositionSec,
                            result.value.lastBookmarkPosSec,
                            result.value.startTimeMs,
                            result.value.shareQrBase64,
                            activity
                        )
                    )

                    // The location status only adds labels; playback stays prepared whatever this
                    // status is.
                    when (val locationStatus = result.value.locationTrackingStatus) {
                        is LocationModel.Model.LocationTrackingStatus.GpsDisabled -> {
                            publish(
                                PlaybackStore.Label.GpsDisabled(
                                    error = locationStatus.exception
                                )
                            )
                        }
                        is LocationModel.Model.LocationTrackingStatus.MissingPermission -> {
                            publish(
                                PlaybackStore.Label.TrackingPermissionRequired(
                                    explainToUser = locationStatus.explainToUser
                                )
                            )
                        }
                        // Off and On need no reaction from the UI.
                        LocationModel.Model.LocationTrackingStatus.Off -> {}
                        LocationModel.Model.LocationTrackingStatus.On -> {}
                    }
                }
                is Failure -> {
                    // The status goes back to NOT_READY before the label is published, so a retry
                    // from the UI passes the guard.
                    dispatch(
                        Result.PlaybackPrepareFailed
                    )
                    // ContentUnavailable has no dedicated label and is reported as an unexpected
                    // error with its string form, while PlaybackLocked forwards its reason.
                    when (result.error) {
                        is Prepare.Error.ContentUnavailable -> publish(
                            PlaybackStore.Label.UnexpectedError(
                                result.error.toString()
                            )
                        )

                        is Prepare.Error.PlaybackLocked -> publish(
                            PlaybackStore.Label.PlaybackLocked(
                                result.error.reason
                            )
                        )

                        Prepare.Error.SessionUnavailable -> publish(
                            PlaybackStore.Label.UserSessionExpired
                        )
                    }
                }
            }
        }

        /**
         * Starts playback once, then resumes on every later call.
         */
        private suspend fun play(
            playbackFlowJob: Job?,
            currentStatus: PlaybackModel.Model.PlaybackStatus,
            startPercent: Int,
            content: Model.Content?
        ) {
            // All three conditions must hold to start a new play flow: prepared status, no
            // existing playback job, and loaded content. The first Play after Prepare therefore
            // starts collection, and any later Play goes to Resume.
            if (currentStatus == PlaybackModel.Model.PlaybackStatus.PREPARED && playbackFlowJob == null && content != null) {

                // A fresh scope per playback; the job is cancelled only through Reset or dispose,
                // not by this executor.
                val scope = CoroutineScope(Dispatchers.Main)
                val job = scope.launch {
                    playJob(
                        startPercent,
                        content
                    )
                }

                // Storing the job turns later Play intents into Resume calls and enables Pause,
                // Stop and the step intents.
                dispatch(
                    Result.PlaybackFlowCreated(job)
                )
            } else {
                // Also reached when the status is NOT_READY or PREPARING; any failure of Resume is
                // shown only as an unexpected error.
                val result = Resume()()
                when (result) {
                    is Success -> {}
                    is Failure -> publish(
                        PlaybackStore.Label.UnexpectedError(
                            result.error.toString()
                        )
                    )
                }
            }
        }

        /**
         * Pause, Stop and the two step helpers share one pattern: they do nothing until Play has
         * stored a job, and they report a use case failure as an unexpected error.
         */
        private suspend fun pause(playbackFlowJob: Job?, lastBookmarkPosSec: Int?) {
            playbackFlowJob ?: return
            val result = Pause(lastBookmarkPosSec)()
            when (result) {
                is Success -> {}
                is Failure -> publish(
                    PlaybackStore.Label.UnexpectedError(result.error.toString())
                )
            }
        }

        /**
         * Only this helper changes state on success: Reset cancels both jobs and clears content
         * and activity. On failure the state, including the running job, stays as it was.
         */
        private suspend fun stop(playbackFlowJob: Job?, lastBookmarkPosSec: Int?) {
            playbackFlowJob ?: return
            val result = Stop(lastBookmarkPosSec)()
            when (result) {
                is Success -> dispatch(
                    Result.Reset
                )
                is Failure -> publish(
                    PlaybackStore.Label.UnexpectedError(result.error.toString())
                )
            }
        }

        /**
         * The step length in milliseconds comes unchanged from the intent; the result is only
         * checked for failure.
         */
        private suspend fun stepBackwards(playbackFlowJob: Job?, millis: Long) {
            playbackFlowJob ?: return
            val result = StepBackwards(millis)()
            when (result) {
                is Success -> {}
                is Failure -> publish(
                    PlaybackStore.Label.UnexpectedError(
                        result.error.toString()
                    )
                )
            }
        }

        /**
         * Same contract as stepBackwards, moving the other way.
         */
        private suspend fun stepForward(playbackFlowJob: Job?, millis: Long) {
            playbackFlowJob ?: return
            val result = StepForward(millis)()
            when (result) {
                is Success -> {}
                is Failure -> publish(
                    PlaybackStore.Label.UnexpectedError(
                        result.error.toString()
                    )
                )
            }
        }

        /**
         * Starts the chat collector only for live content, and only if no chat job is held
         * already.
         */
        private suspend fun connectChat(
            chatFlowJob: Job?,
            contentId: Int?,
            contentType: ContentTypeModel.Model.ContentType?
        ) {
            // Publishing PlaybackNotReady lets the UI know chat was asked for before content was
            // prepared.
            if (contentId == null || contentType == null) {
                publish(
                    PlaybackStore.Label.PlaybackNotReady
                )
                return
            }
            // Non-live content, or a second ConnectChat while a job exists, falls through silently
            // with no state change and no label.
            if (chatFlowJob == null && (contentType == ContentTypeModel.Model.ContentType.LIVE || contentType == ContentTypeModel.Model.ContentType.LIVE_TIIVII)) {
                dispatch(
                    Result.ConnectingChat
                )

                // Like the playback job, the chat job lives in its own main-dispatcher scope and
                // is stopped through ChatDisconnected, Reset or dispose.
                val scope = CoroutineScope(Dispatchers.Main)
                val job = scope.launch {
                    connectChatJob(contentId)
                }

                // The job is stored right after launch, so a repeated ConnectChat sees a non-null
                // job and does nothing.
                dispatch(
                    Result.ChatFlowCreated(job)
                )
            }
        }

        /**
         * Play flow (joined from PlayJob): every playback update is dispatched, a reached
         * checkpoint is published, and the on-start/on-finish game actions are sent once per run.
         */
        private suspend fun playJob(startPercent: Int, content: Model.Content) {
            // The flow emits Success values carrying an enhanced playback model and Failure values
            // carrying a Play.Error; collection goes on after a Failure value.
            val playFlow =
                Play(
                    startPercent,
                    content,
                ).invoke()

            // These flags live only for one run of playJob, so a new Play job after Stop and
            // Prepare sends on-start again.
            var startActionNotified = false
            var finishActionNotified = false
            // Runs on the main dispatcher until the flow completes or the job is cancelled.
            playFlow.collect {
                when (it) {
                    is Success -> {
                        val playModel = it.value
                        dispatch(Result.PlaybackUpdate(playModel))
                        // Published for every update whose checkpoint is non-null, after that
                        // update has been dispatched to the state.
                        playModel.checkpoint?.let { publish(PlaybackStore.Label.UserCheckpointReached(it)) }
                        // The start action waits for the first successful update rather than the
                        // start of collection; its report is published whatever it contains.
                        if (!startActionNotified) {
                            val startActionReport =
                                SendGameAction(
                                    "on-start",
                                    content,
                                ).invoke()
                            publish(PlaybackStore.Label.GameActionSent(startActionReport))
                            startActionNotified = true
                        }
                        // The end check runs on each update, but the flag limits the finish action
                        // to the first update that has reached the end.
                        if (!finishActionNotified && playModel.hasReachedEnd()) {
                            val finishActionReport =
                                SendGameAction(
                                    "on-finish",
                                    content,
                                ).invoke()
                            publish(PlaybackStore.Label.GameActionSent(finishActionReport))
                            finishActionNotified = true
                        }
                    }

                    is Failure -> {
                        // Only UnrecoverableError is turned into a label; any other Play error is
                        // ignored and the collector keeps waiting.
                        when (val error = it.error) {
                            is Play.Error.UnrecoverableError ->
                                publish(PlaybackStore.Label.UnrecoverablePlaybackError(error.message))
                        }
                    }
                }
            }
        }

        /**
         * Chat flow (joined from ConnectChatJob): ChatConnected is dispatched when collection
         * starts, before any message, and a NewChatMessage for every message received. Failures
         * are ignored.
         */
        private suspend fun connectChatJob(contentId: Int) {
            // The flow is built and collected inside the job, so cancelling the job also ends this
            // suspending call.
            ConnectChat(contentId).invoke()
                .onStart { dispatch(Result.ChatConnected) }
                .collect { outcome ->
                    when (outcome) {
                        is Success -> dispatch(Result.NewChatMessage(outcome.value))
                        is Failure -> Unit
                    }
                }
        }

        /**
         * Disconnecting only cancels and clears the collector job in the reducer; no chat use case
         * is called here.
         */
        private fun disconnectChat(chatFlowJob: Job?) {
            chatFlowJob ?: return
            dispatch(
                Result.ChatDisconnected
            )
        }

        /**
         * Sends one message for the prepared content and maps the two chat errors to labels.
         */
        private suspend fun sendChatMessage(message: String, contentId: Int?) {
            if (contentId == null) {
                publish(
                    PlaybackStore.Label.PlaybackNotReady
                )
                return
            }
            // A successful send adds nothing to the state; messages, including this one, are
            // expected to arrive through the chat flow.
            val result = SendChatMessage(message, contentId)()
            when (result) {
                is Success -> {}
                is Failure -> {
                    // ChatUnavailable has no dedicated label and is reported through its string
                    // form.
                    when(result.error) {
                        SendChatMessage.Error.ChatUnavailable -> publish(
                            PlaybackStore.Label.UnexpectedError(
                                result.error.toString()
                            )
                        )
                        SendChatMessage.Error.SessionUnavailable -> publish(
                            PlaybackStore.Label.UserSessionExpired
                        )
                    }
                }
            }
        }

        /**
         * Forwards the user's permission answer; only failures produce labels, which are the same
         * two labels prepare publishes for its location status.
         */
        private suspend fun locationPermission(granted: Boolean, activity: WeakReference<FragmentActivity>) {
            val result = LocationPermission(granted, activity)()
            when (result) {
                is Failure -> when(result.error) {
                    is LocationPermission.Error.MissingPermission -> {
                        publish(
                            PlaybackStore.Label.TrackingPermissionRequired(
                                explainToUser = result.error.explainToUser
                            )
                        )
                    }
                    is LocationPermission.Error.GpsDisabled -> {
                        publish(
                            PlaybackStore.Label.GpsDisabled(
                                error = result.error.error
                            )
                        )
                    }
                }
                is Success -> {}
            }
        }

        /**
         * Turns tracking on or off for the held activity; the error mapping matches
         * locationPermission.
         */
        private suspend fun locationTracking(enabled: Boolean, activity: WeakReference<FragmentActivity>) {
            val result = LocationTracking(enabled, activity)()
            when (result) {
                is Failure -> when(result.error) {
                    is LocationTracking.Error.MissingPermission -> {
                        publish(
                            PlaybackStore.Label.TrackingPermissionRequired(
                                result.error.explainToUser
                            )
                        )
                    }

                    is LocationTracking.Error.GpsDisabled -> {
                        publish(
                            PlaybackStore.Label.GpsDisabled(
                                error = result.error.error
                            )
                        )
                    }
                }
                is Success -> {}
            }
        }

        /**
         * Checks the chosen option against a checkpoint of the prepared content and sends the
         * on-correct-node game action when the answer is right.
         */
        private suspend fun checkSelectedCheckpoint(optionId: Int, checkpointId: Int, checkpoints: List<CheckpointModel.Model.Checkpoint>, content: Model.Content?) {
            // Each of the three lookup failures hands its message to
            // errorService.handleStoreStateError, whose callback publishes IllegalOperationError;
            // the function then returns.
            content ?: run {
                val message = "No content has been loaded yet. No checkpoints can be selected"
                errorService.handleStoreStateError(message) {
                    publish(PlaybackStore.Label.IllegalOperationError(message))
                }
                return
            }

            // Ids are matched with firstOrNull, so with duplicate ids the first matching
            // checkpoint or option in the list wins.
            val checkpoint = checkpoints.firstOrNull { it.id == checkpointId } ?: run {
                val message = "No checkpoint with $checkpointId has been found"
                errorService.handleStoreStateError(message) {
                    publish(PlaybackStore.Label.IllegalOperationError(message))
                }
                return
            }
            val option = checkpoint.options.firstOrNull { it.id == optionId } ?: run {
                val message = "No option with $optionId has been found"
                errorService.handleStoreStateError(message) {
                    publish(PlaybackStore.Label.IllegalOperationError(message))
                }
                return
            }
            // The use case gets the option and checkpoint objects found above, not the raw ids.
            val result = CheckCheckpointOptionSelected(option, checkpoint)()

            when (result) {
                is Success -> {
                    // A wrong answer publishes nothing; only a correct one triggers the game
                    // action and its report label.
                    if (result.value.correctAnswerSelected) {
                        val resultGameAction = SendGameAction("on-correct-node", content)()
                        publish(
                            PlaybackStore.Label.GameActionSent(
                                resultGameAction
                            )
                        )
                    }
                }
                is Failure -> {
                    // The three callbacks map the error to session expired, timed out, or
                    // unexpected. errorService decides which one runs.
                    errorService.handleError(
                        result.error,
                        { publish(PlaybackStore.Label.UserSessionExpired) },
                        { publish(PlaybackStore.Label.RequestTimedOut) },
                        { publish(PlaybackStore.Label.UnexpectedError(result.error.code)) }
                    )
                }
            }
        }

        /**
         * Loads the content to play after the current one, tracking progress in
         * loadingNextContent.
         */
        private suspend fun getNextContent(contentId: Int?) {
            contentId ?: run {
                val message = "No content has been loaded yet. Can't retrieve next content"
                errorService.handleStoreStateError(message) {
                    publish(PlaybackStore.Label.IllegalOperationError(message))
                }
                return
            }
            // No guard checks for an ongoing load, so each GetNextContent intent dispatches
            // LOADING and fetches again.
            dispatch(Result.LoadingNextContent)

            // The current content id is the only input.
            val result = GetNextContent(contentId)()
            when (result) {
                is Success -> {
                    dispatch(
                        Result.NextContentLoaded(result.value)
                    )
                }
                is Failure -> {
                    // The state is set back to RESET before the error is mapped, so the UI leaves
                    // the loading state even if no label is published.
                    dispatch(Result.NextContentLoadFailed)
                    errorService.handleError(
                        result.error,
                        { publish(PlaybackStore.Label.UserSessionExpired) },
                        { publish(PlaybackStore.Label.RequestTimedOut) },
                        { publish(PlaybackStore.Label.UnexpectedError(result.error.code)) }
                    )
                }
            }
        }
    }
}
