/*
 * Holds the three conversion functions the playback binder applies between view and store: events
 * to intents, states to view models and labels to outputs. Each builds its result straight from
 * the input, and nested store types are converted through toViewModel extensions. The when
 * expressions have no else branch, so they must cover every event or label subtype, and a new
 * subtype needs a branch here.
 */
package es.dratetor.tiivii.core.features.playback.native_.binder

import es.dratetor.tiivii.core.features.playback.native_.store.PlaybackStore
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView

/**
 * Maps every store state to a view model. When no content is loaded, all content-derived fields
 * become null except checkpoints, which becomes an empty list. For example, with content null you
 * get contentTitle = null, contentStartTimeMs = null and checkpoints = [].
 */
internal val STATE_TO_MODEL: (PlaybackStore.State) -> PlaybackView.Model =
    { state ->
        PlaybackView.Model(
            content = state.content?.toViewModel(),
            contentType = state.content?.content?.type?.toViewModel(),
            contentTitle = state.content?.content?.title,
            contentSubtitle = state.content?.content?.subtitle,
            contentDescription = state.content?.content?.description,
            contentImage = state.content?.backgroundImage?.toViewModel(),
            contentStartTimeMs = state.content?.content?.startTimeMs,
            nextContent = state.nextContent?.toViewModel(),
            surface = state.surface,
            playbackStatus = state.playbackStatus.toViewModel(),
            speedRate = state.speedRate,
            posMs = state.posMs,
            durationMs = state.durationMs,
            shareQrBase64 = state.shareQrBase64,
            timeline = state.timeline.map { it.toViewModel() },
            checkpoints = state.content?.checkpoints?.map { it.toViewModel() }.orEmpty(),
            chat = state.chat.map { it.toViewModel() },
            chatStatus = state.chatStatus.toViewModel(),
            loadingNextContent = state.loadingNextContent.toViewModel(),
        )
    }

/**
 * Maps each view event onto the store intent of the same meaning. Prepare passes its content id,
 * render surface, activity and chained-playback flag through unchanged. The result type is
 * nullable, so the binder's mapNotNull would drop any event mapped to null.
 */
internal val EVENT_TO_INTENT: (PlaybackView.Event) -> PlaybackStore.Intent? =
    { event ->
        when (event) {
            is PlaybackView.Event.Prepare -> PlaybackStore.Intent.Prepare(
                contentId = event.contentId,
                surface = event.surface,
                activity = event.activity,
                chainedPlayback = event.chainedPlayback,
            )

            // Events without data are objects matched by equality and map to object intents; only
            // events carrying values need an is check.
            PlaybackView.Event.Play -> PlaybackStore.Intent.Play
            PlaybackView.Event.Pause -> PlaybackStore.Intent.Pause
            PlaybackView.Event.Stop -> PlaybackStore.Intent.Stop
            is PlaybackView.Event.StepBackwards -> PlaybackStore.Intent.StepBackwards(event.millis)
            is PlaybackView.Event.StepForward -> PlaybackStore.Intent.StepForward(event.millis)
            is PlaybackView.Event.LocationPermission -> PlaybackStore.Intent.LocationPermission(event.granted)
            is PlaybackView.Event.LocationTracking -> PlaybackStore.Intent.LocationTracking(event.enabled)
            PlaybackView.Event.ConnectChat -> PlaybackStore.Intent.ConnectChat
            PlaybackView.Event.DisconnectChat -> PlaybackStore.Intent.DisconnectChat
            is PlaybackView.Event.SendChatMessage -> PlaybackStore.Intent.SendChatMessage(event.message)
            is PlaybackView.Event.SelectCheckpointOption -> PlaybackStore.Intent.SelectCheckpointOption(
                optionId = event.optionId,
                checkpointId = event.checkpointId
            )

            PlaybackView.Event.GetNextContent -> PlaybackStore.Intent.GetNextContent
        }
    }

/**
 * Turns store labels, which are one-off signals kept outside the state, into outputs that the
 * binder passes to handleOutput. Nested payloads such as reason, checkpoint and actionResult go
 * through toViewModel, while message, code, error and explainToUser are passed as they are.
 */
internal val LABEL_TO_OUTPUT: (PlaybackStore.Label) -> PlaybackView.Output =
    { label ->
        when (label) {
            is PlaybackStore.Label.UnrecoverablePlaybackError -> PlaybackView.Output.UnrecoverablePlaybackError(
                label.message
            )

            is PlaybackStore.Label.UnexpectedError -> PlaybackView.Output.UnexpectedError(label.code)
            is PlaybackStore.Label.PlaybackLocked -> PlaybackView.Output.PlaybackLocked(label.reason.toViewModel())
            // UserSessionExpired, PlaybackNotReady and RequestTimedOut carry no data, so each maps
            // to an object output.
            PlaybackStore.Label.UserSessionExpired -> PlaybackView.Output.UserSessionExpired
            is PlaybackStore.Label.UserCheckpointReached -> PlaybackView.Output.UserCheckpointReached(
                label.checkpoint.toViewModel()
            )

            is PlaybackStore.Label.GpsDisabled -> PlaybackView.Output.GpsDisabled(label.error)
            is PlaybackStore.Label.TrackingPermissionRequired -> PlaybackView.Output.TrackingPermissionRequired(label.explainToUser)
            PlaybackStore.Label.PlaybackNotReady -> PlaybackView.Output.PlaybackNotReady
            is PlaybackStore.Label.IllegalOperationError -> PlaybackView.Output.IllegalOperationError(label.reason)
            PlaybackStore.Label.RequestTimedOut -> PlaybackView.Output.RequestTimedOut
            is PlaybackStore.Label.GameActionSent -> PlaybackView.Output.GameActionSent(
                label.actionResult.toViewModel()
            )
        }
    }
