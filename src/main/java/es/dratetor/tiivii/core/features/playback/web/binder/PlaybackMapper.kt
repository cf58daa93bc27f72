/*
 * Three mapping lambdas connect the playback view to its store: view events become store intents,
 * store state becomes the view's render model, and store labels become one-shot view outputs. Each
 * `when` is used as an expression with no `else`, so each must stay exhaustive over its sealed
 * input and adding a case upstream forces a mapping here.
 */
package es.dratetor.tiivii.core.features.playback.web.binder

import es.dratetor.tiivii.core.features.playback.web.store.PlaybackStore
import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView

/**
 * Only the URL and the retrieving flag reach the view; contentId and activity stay inside the
 * store.
 */
internal val STATE_TO_MODEL: (PlaybackStore.State) -> PlaybackView.Model = {
    PlaybackView.Model(
        videoUrl = it.videoUrl,
        retrievingUrl = it.retrievingUrl
    )
}

internal val EVENT_TO_INTENT: (PlaybackView.Event) -> PlaybackStore.Intent = {
    when( it ) {
        // Singleton cases are matched by equality, so they need no `is`.
        PlaybackView.Event.LogPlaybackView -> PlaybackStore.Intent.LogPlaybackView
        is PlaybackView.Event.RequestVideoUrl -> PlaybackStore.Intent.RequestVideoUrl(it.contentId, it.activity)
        is PlaybackView.Event.LocationPermission -> PlaybackStore.Intent.LocationPermission(it.granted)
        is PlaybackView.Event.LocationTracking -> PlaybackStore.Intent.LocationTracking(it.enabled)
    }
}

internal val LABEL_TO_OUTPUT: (PlaybackStore.Label) -> PlaybackView.Output = {
    when( it ) {
        is PlaybackStore.Label.TrackingPermissionRequired -> PlaybackView.Output.TrackingPermissionRequired(it.explainToUser)
        is PlaybackStore.Label.GpsDisabled -> PlaybackView.Output.GpsDisabled(it.error)
        is PlaybackStore.Label.PlaybackLocked -> PlaybackView.Output.PlaybackLocked(it.reason.toViewModel())
        PlaybackStore.Label.UserSessionExpired -> PlaybackView.Output.UserSessionExpired
        PlaybackStore.Label.VideoUrlUnavailable -> PlaybackView.Output.VideoUrlUnavailable
        is PlaybackStore.Label.UnexpectedError -> PlaybackView.Output.UnexpectedError(it.error)
    }
}
