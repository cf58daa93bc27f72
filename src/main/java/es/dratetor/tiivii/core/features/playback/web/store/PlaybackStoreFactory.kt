/*
 * Builds the MVIKotlin store that drives video playback. Intents go to an executor that calls the
 * URL, permission and tracking use cases. The executor turns their outcomes into private Result
 * messages for the reducer and publishes labels for the UI to act on. A URL request must come
 * first, because it records the content id and, when it fails, the activity reference that the
 * permission and tracking intents later read back from state. Disposing the returned store also
 * stops location tracking for the stored activity.
 */
package es.dratetor.tiivii.core.features.playback.web.store

import androidx.fragment.app.FragmentActivity
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.features.playback.usecase.StopLocationTracking
import es.dratetor.tiivii.core.features.playback.web.usecase.LocationPermission
import es.dratetor.tiivii.core.features.playback.web.usecase.LocationTracking
import es.dratetor.tiivii.core.features.playback.web.usecase.RequestVideoUrl
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaybackStoreFactory(
    private val storeFactory: StoreFactory
) {

    /**
     * The store starts with three null fields and one false flag, so nothing is loaded and no
     * request is running.
     */
    fun create(): PlaybackStore {
        val store: Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label> = storeFactory.create(
                name = "PlaybackStore",
                initialState = PlaybackStore.State(null, false, null, null),
                executorFactory = ::DefaultExecutor,
                reducer = DefaultReducer
            )
        // Wraps the store by delegation, so every Store member passes straight through except
        // dispose.
        return object : PlaybackStore,
            Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label> by store {
        // Stops any running location tracking bound to the current activity
        override fun dispose() {
            // Stopping is launched as a coroutine on the main dispatcher. It runs only if state
            // holds an activity, which the reducer sets just after a failed URL request.
            CoroutineScope(Dispatchers.Main).launch {
                val activity = state.activity
                if (activity != null) {
                    StopLocationTracking(activity)()
                }
            }
            // Disposes the delegate right away, without waiting for the launched coroutine.
            store.dispose()
        }
    }
    }

    /**
     * Messages that go from the executor to DefaultReducer only. They never leave this factory.
     */
    private sealed class Result {
        data class LoadingContent(val contentId: Int) : Result()
        data class UrlLoaded(val url: String) : Result()
        data class LocationNeeded(val activity: WeakReference<FragmentActivity>) : Result()
        object ErrorRetrievingUrl : Result()
    }

    private inner class DefaultExecutor :
        SuspendExecutor<PlaybackStore.Intent, PlaybackStore.Action, PlaybackStore.State, Result, PlaybackStore.Label>() {

        /**
         * The permission and tracking intents force-unwrap contentId and activity from state. They
         * throw unless an earlier RequestVideoUrl has failed and set the activity, because a new
         * request clears it.
         */
        override suspend fun executeIntent(
            intent: PlaybackStore.Intent,
            getState: () -> PlaybackStore.State
        ) {
            when (intent) {
                PlaybackStore.Intent.LogPlaybackView -> logPlaybackView()
                is PlaybackStore.Intent.RequestVideoUrl -> requestVideoUrl(
                    contentId = intent.contentId,
                    activity = intent.activity
                )
                is PlaybackStore.Intent.LocationPermission -> locationPermission(
                    granted = intent.granted,
                    contentId = getState().contentId!!,
                    activity = getState().activity!!
                )
                is PlaybackStore.Intent.LocationTracking -> locationTracking(
                    enabled = intent.enabled,
                    contentId = getState().contentId!!,
                    activity = getState().activity!!
                )
            }
        }

        /**
         * The executor handles no actions.
         */
        override suspend fun executeAction(
            action: PlaybackStore.Action,
            getState: () -> PlaybackStore.State
        ) {
        }

        suspend fun requestVideoUrl(contentId: Int, activity: WeakReference<FragmentActivity>) {
            // Dispatched before the use case runs, so the state shows loading and drops any
            // activity left from an earlier request.
            dispatch(Result.LoadingContent(contentId))

            when (val result = RequestVideoUrl(contentId, activity)()) {
                is Success -> dispatch(Result.UrlLoaded(result.value))
                is Failure -> {
                    // Every failure stores the activity first, so a later LocationPermission or
                    // LocationTracking intent can reuse it. For example, RequestVideoUrl(42, ref)
                    // fails with MissingPermission: state becomes contentId 42 with activity ref,
                    // and TrackingPermissionRequired is published.
                    dispatch(Result.LocationNeeded(activity))

                    // Only RetrievingContent, UserSessionUnavailable, PlaybackLocked and
                    // ContentUnavailable dispatch ErrorRetrievingUrl. For MissingPermission,
                    // GpsDisabled and SessionExpired, retrievingUrl stays true until a later
                    // UrlLoaded. The casts repeat the `is` check to read each error's payload.
                    when (result.error) {
                        is RequestVideoUrl.Error.RetrievingContent -> {
                            dispatch(Result.ErrorRetrievingUrl)
                            publish(PlaybackStore.Label.VideoUrlUnavailable)
                        }
                        is RequestVideoUrl.Error.MissingPermission -> publish(PlaybackStore.Label.TrackingPermissionRequired(
                            explainToUser = (result.error as RequestVideoUrl.Error.MissingPermission).explainToUser
                        ))

                        is RequestVideoUrl.Error.GpsDisabled -> publish(PlaybackStore.Label.GpsDisabled(
                            (result.error as RequestVideoUrl.Error.GpsDisabled).error
                        ))

                        // Only publishes a label. The state keeps the stored activity and the
                        // loading flag.
                        RequestVideoUrl.Error.SessionExpired -> publish(PlaybackStore.Label.UserSessionExpired)
                        RequestVideoUrl.Error.UserSessionUnavailable -> {
                            dispatch(Result.ErrorRetrievingUrl)
                            publish(PlaybackStore.Label.VideoUrlUnavailable)
                        }
                        is RequestVideoUrl.Error.PlaybackLocked -> {
                            dispatch(Result.ErrorRetrievingUrl)
                            publish(PlaybackStore.Label.PlaybackLocked(
                                reason = (result.error as RequestVideoUrl.Error.PlaybackLocked).reason
                            ))
                        }
                        // This error has no label of its own, so its string form is sent as an
                        // unexpected error.
                        RequestVideoUrl.Error.ContentUnavailable -> {
                            dispatch(Result.ErrorRetrievingUrl)
                            publish(PlaybackStore.Label.UnexpectedError(result.error.toString()))
                        }
                    }
                }
            }
        }

        /**
         * Runs the permission use case with the user's answer for the stored content and activity.
         * A success yields the URL, just as a first request does.
         */
        suspend fun locationPermission(
            granted: Boolean,
            contentId: Int,
            activity: WeakReference<FragmentActivity>
        ) {
            when (val result = LocationPermission(contentId, activity, granted)()) {
                is Success -> dispatch(Result.UrlLoaded(result.value))
                is Failure -> {
                    // Failures only publish labels and leave state unchanged, so retrievingUrl
                    // keeps whatever value it had.
                    when (result.error) {
                        is LocationPermission.Error.MissingPermission -> publish(PlaybackStore.Label.TrackingPermissionRequired(
                            (result.error as LocationPermission.Error.MissingPermission).explainToUser
                        ))
                        is LocationPermission.Error.GpsDisabled -> {
                            publish(
                                PlaybackStore.Label.GpsDisabled(
                                    (result.error as LocationPermission.Error.GpsDisabled).error
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * Same flow as locationPermission, but the use case takes the user's choice about enabling
         * tracking.
         */
        suspend fun locationTracking(
            enabled: Boolean,
            contentId: Int,
            activity: WeakReference<FragmentActivity>
        ) {
            when (val result = LocationTracking(enabled, contentId, activity)()) {
                is Success -> dispatch(Result.UrlLoaded(result.value))
                is Failure -> {
                    // Only permission and GPS errors are mapped. Each republishes the matching
                    // label, so the UI can prompt again.
                    when (result.error) {
                        is LocationTracking.Error.MissingPermission -> publish(PlaybackStore.Label.TrackingPermissionRequired(
                            (result.error as LocationTracking.Error.MissingPermission).explainToUser
                        ))
                        is LocationTracking.Error.GpsDisabled -> {
                            publish(
                                PlaybackStore.Label.GpsDisabled(
                                    (result.error as LocationTracking.Error.GpsDisabled).error
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * Sends a page-view analytics event for the player screen. The store state does not
         * change.
         */
        private suspend fun logPlaybackView() {
            LogEvent(AnalyticsModel.Action.PageView, keyValue = "page" to "player")()
        }
    }

    /**
     * Pure state transitions for each Result. Fields that a result does not name are copied
     * unchanged.
     */
    private object DefaultReducer : Reducer<PlaybackStore.State, Result> {
        /**
         * UrlLoaded keeps contentId and activity. LocationNeeded changes only activity.
         * LoadingContent is the only result that clears activity.
         */
        override fun PlaybackStore.State.reduce(result: Result): PlaybackStore.State =
            when (result) {
                is Result.LoadingContent -> copy(retrievingUrl = true, contentId = result.contentId, activity = null)
                is Result.UrlLoaded -> copy(videoUrl = result.url, retrievingUrl = false)
                is Result.LocationNeeded -> copy(activity = result.activity)
                // Only clears retrievingUrl. The url and contentId from before keep their values.
                Result.ErrorRetrievingUrl -> copy(retrievingUrl = false)
            }
    }
}
