/*
 * Runs the detail store against a local backend and checks what its state and labels show after
 * each intent. open logs in the given user (null leaves a guest), creates the store, subscribes to
 * its labels, sends LoadContent and waits until the content and its related content have loaded;
 * most tests start there and then send further intents. The store's executor works on the main
 * looper, so until idles that looper between 20 ms sleeps and throws with the current state and
 * labels on timeout. untilLabel reuses it to wait for a label.
 */
package es.dratetor.tiivii.core.features.detail.store

import android.os.Looper
import com.arkivanov.mvikotlin.extensions.reaktive.labels
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.badoo.reaktive.observable.subscribe
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.features.detail.store.DetailStore.Intent
import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The detail's jobs as its store runs them against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DetailJobsTest {
    private lateinit var backend: Backend
    private lateinit var store: DetailStore
    /**
     * Filled by the label subscription and kept for the whole test, so untilLabel also finds
     * labels published earlier.
     */
    private val labels = mutableListOf<Label>()

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
    }

    @After
    fun stop() {
        // The check keeps stop from throwing when a test fails before the store is created.
        if (::store.isInitialized) store.dispose()
        es.dratetor.tiivii.di.stopBackendForApp(backend)
    }

    private fun open(user: String?, id: Int): DetailStore.State {
        // With null no login runs, so the store works as a guest; passwords follow the pattern
        // name-pass-1.
        user?.let { logIn(it, "$it-pass-1") }
        store = DetailStoreFactory(DefaultStoreFactory()).create()
        store.labels.subscribe { labels += it }
        store.accept(Intent.LoadContent(id))
        // Waits both for the content and for the related content to leave LOADING and RESET, so
        // the related data is in before the test reads the state.
        return until { !it.isRelatedContentLoading.isLoading() && it.content != null }
    }

    /**
     * RESET counts as loading too, so the wait does not end before the related load has begun.
     */
    private fun LoadState.isLoading() = this == LoadState.LOADING || this == LoadState.RESET

    /** Runs the main looper (the store's executor runs there) until [done] holds for the state. */
    private fun until(timeoutMs: Long = 8000, done: (DetailStore.State) -> Boolean): DetailStore.State {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(store.state)) return store.state
            Thread.sleep(20)
        }
        // The message carries the last state and every label, so a timeout shows how far the job
        // got.
        throw AssertionError("timed out; state ${store.state}, labels $labels")
    }

    private fun untilLabel(timeoutMs: Long = 8000, done: (Label) -> Boolean): Label {
        until(timeoutMs) { labels.any(done) }
        // Returns the first matching label, which may have been published before this call.
        return labels.first(done)
    }

    @Test
    fun openAContentsDetail() {
        val state = open("ana", 1)
        assertEquals("Night Concert", state.content!!.title)
        assertTrue(state.playbackSupport is Model.PlaybackSupport.Ready)
        assertEquals(Model.Playable.DIRECT, state.playable)
        assertTrue(state.isFavorite!!)
        assertEquals(5, state.userRating)
        assertTrue(state.comments!!.comments.isNotEmpty())
        assertTrue(state.availableReportReasons.isNotEmpty())
        assertTrue(state.shareUrl!!.isNotBlank())
    }

    @Test
    fun casAnswersBecomeLocks() {
        // The tenant's content config turns product buyout off: a missing product is unavailable
        assertEquals(Model.PlaybackSupport.Unavailable.ProductBuyoutDisabled, open("bea", 14).playbackSupport)
        // Loading another content in the same store replaces the detail; waiting on its id keeps
        // the test from reading the state left by content 14.
        store.accept(Intent.LoadContent(15))
        assertTrue(until { it.content?.id == 15 }.playbackSupport is Model.PlaybackSupport.Locked.MissingAchievements)
    }

    @Test
    fun guestIsAskedToLogIn() {
        val state = open(null, 1)
        assertEquals(Model.PlaybackSupport.Locked.UserSessionRequired, state.playbackSupport)
        assertFalse(state.canFav!!)
        assertFalse(state.canReport!!)
    }

    @Test
    fun serialContainerPlaysItsFirstChild() {
        val state = open("ana", 10)
        // Content 10 plays through its children, and its first child is content 11.
        assertEquals(Model.Playable.CHILDREN, state.playable)
        assertEquals(11, state.playableChild!!.id)
    }

    @Test
    fun addAndRemoveFavourite() {
        open("bea", 2)
        store.accept(Intent.AddToFavorites)
        until { it.isFavorite == true }
        untilLabel { it is Label.GameActionSent }
        store.accept(Intent.RemoveFromFavorites)
        until { it.isFavorite == false }
    }

    @Test
    fun rate() {
        open("bea", 2)
        store.accept(Intent.Rate(4f))
        // A rating of 4f shows as the integer 4 in userRating.
        assertEquals(4, until { it.userRating != null }.userRating)
    }

    @Test
    fun reportWithAReason() {
        val state = open("bea", 2)
        store.accept(Intent.ReportContent(state.availableReportReasons.first().id))
        untilLabel { it == Label.ContentReported }
    }

    @Test
    fun commentAddEditDelete() {
        open("bea", 2)
        store.accept(Intent.AddComment("First!"))
        // The id is taken from the comment as it came back in the state, so the edit and the
        // delete both target that id.
        val added = until { it.comments?.comments?.any { c -> c.text == "First!" } == true }.comments!!.comments.first { it.text == "First!" }
        store.accept(Intent.UpdateComment(added.id, "Edited"))
        until { it.comments!!.comments.any { c -> c.id == added.id && c.text == "Edited" } }
        store.accept(Intent.RemoveComment(added.id))
        until { it.comments!!.comments.none { c -> c.id == added.id } }
    }

    @Test
    fun failedLoadMarksTheContentAndPublishesItsCode() {
        backend.failNext("contents/2", 500, 0)
        // The failure is armed and the login done before the store exists, since open would wait
        // for a content that never loads.
        logIn("bea", "bea-pass-1")
        store = DetailStoreFactory(DefaultStoreFactory()).create()
        store.labels.subscribe { labels += it }
        store.accept(Intent.LoadContent(2))
        untilLabel { it is Label.UnexpectedError }
        assertNull(store.state.content)
        // After the failure the content stays null and its load state returns to RESET.
        assertEquals(LoadState.RESET, store.state.isContentLoading)
    }

    @Test
    fun actionsBeforeALoadAreIllegal() {
        // No login and no LoadContent: a favourite action with no content loaded yields
        // IllegalOperationError.
        store = DetailStoreFactory(DefaultStoreFactory()).create()
        store.labels.subscribe { labels += it }
        store.accept(Intent.AddToFavorites)
        untilLabel { it is Label.IllegalOperationError }
    }
}
