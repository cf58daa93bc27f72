/*
 * Wraps an MVIKotlin store built by the playback factory and delegates every Store member to it,
 * adding only cleanup on dispose. The store starts with no content, playback NOT_READY, zero
 * progress values, empty lists, chat DISCONNECTED and loading RESET, and its actions come from
 * PlaybackExecutor and DefaultReducer. Disposal starts the player and tracking cleanup as a
 * coroutine and then disposes the wrapped store at once.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import com.arkivanov.mvikotlin.core.store.Store

import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.usecase.ReleasePlayer
import es.dratetor.tiivii.core.features.playback.usecase.StopLocationTracking
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.util.LoadingModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaybackStoreImpl private constructor(
    private val store: Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label>
): PlaybackStore, Store<PlaybackStore.Intent, PlaybackStore.State, PlaybackStore.Label> by store {
    /**
     * Positional initial state: the argument order must match the State constructor exactly.
     */
    constructor(
        factory: PlaybackStoreFactory
    ) : this(factory.storeFactory.create(
        name = "PlaybackStore",
        initialState = PlaybackStore.State(
            null, null, null, null, null, null,
            PlaybackModel.Model.PlaybackStatus.NOT_READY, 0f, 0L, null, 0, null,
            emptyList(), emptyList(), ChatModel.Model.ChatStatus.DISCONNECTED, null,
            LoadingModel.Model.LoadState.RESET, null
        ),
        executorFactory = { PlaybackExecutor(factory) },
        reducer = PlaybackStoreFactory.DefaultReducer
    ))

    // Releases the player and stops location tracking on the main dispatcher
    override fun dispose() {
        // The launched block is not awaited, so the cleanup may still be pending when dispose
        // returns.
        CoroutineScope(Dispatchers.Main).launch {
            ReleasePlayer()()
            // Location tracking is stopped only when the current state holds an activity;
            // otherwise only the player is released.
            if (state.activity != null) {
                StopLocationTracking(state.activity!!)()
            }
        }
        // Runs right after the launch and does not wait for the cleanup coroutine.
        store.dispose()
    }
}
