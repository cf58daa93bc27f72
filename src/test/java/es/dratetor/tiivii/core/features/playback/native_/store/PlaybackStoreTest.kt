/*
 * Checks the native playback store's guards before any content is prepared, with nobody logged in.
 * labelsOf creates a fresh store for each intent, collects its labels, idles the main looper once
 * so the intent is processed, disposes the store and returns the labels in order. Selecting a
 * checkpoint option and asking for the next content are answered with IllegalOperationError
 * carrying a fixed message, and a chat message gets PlaybackNotReady. Because the assertions
 * compare whole lists, they also require that no other label is published.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.arkivanov.mvikotlin.rx.observer
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.experimental.LazyApplication

/** The native playback store's guards before any content is prepared. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlaybackStoreTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun labelsOf(intent: PlaybackStore.Intent): List<PlaybackStore.Label> {
        val store = PlaybackStoreFactory(DefaultStoreFactory()).create()
        val labels = mutableListOf<PlaybackStore.Label>()
        // Subscribes before accept, so no label published for the intent is missed.
        store.labels(observer { labels += it })
        store.accept(intent)
        // Runs the work queued on the main looper; labels published after this call are not
        // collected.
        ShadowLooper.idleMainLooper()
        store.dispose()
        return labels
    }

    @Test
    fun startsNotReady() {
        val store = PlaybackStoreFactory(DefaultStoreFactory()).create()
        // A new store starts in NOT_READY before it receives any intent.
        assertEquals(PlaybackModel.Model.PlaybackStatus.NOT_READY, store.state.playbackStatus)
        store.dispose()
    }

    @Test
    fun checkpointOptionBeforeContentIsAnIllegalOperation() {
        assertEquals(
            listOf(PlaybackStore.Label.IllegalOperationError("No content has been loaded yet. No checkpoints can be selected")),
            labelsOf(PlaybackStore.Intent.SelectCheckpointOption(1, 1))
        )
    }

    @Test
    fun nextContentBeforeContentIsAnIllegalOperation() {
        assertEquals(
            listOf(PlaybackStore.Label.IllegalOperationError("No content has been loaded yet. Can't retrieve next content")),
            labelsOf(PlaybackStore.Intent.GetNextContent)
        )
    }

    @Test
    fun chatBeforeContentIsNotReady() {
        assertEquals(listOf(PlaybackStore.Label.PlaybackNotReady), labelsOf(PlaybackStore.Intent.SendChatMessage("hi")))
    }
}
