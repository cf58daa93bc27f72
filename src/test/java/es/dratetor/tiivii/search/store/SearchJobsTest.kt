/*
 * Drives the search store on its own, with no screen: each test starts the providers and the
 * backend, logs in, builds a store and collects its labels into a list. A test sends intents, then
 * polls the store's state, the label list or the backend's records through until, which runs the
 * main looper between checks so the store's work and the collector move on. Teardown disposes the
 * store before the backend stops.
 */
package es.dratetor.tiivii.search.store

import android.os.Looper
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.host.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Search as the search screens drive it: a query of at least three characters, results, errors. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SearchJobsTest {
    private lateinit var backend: Backend
    private lateinit var store: SearchStore
    /**
     * Labels in arrival order; tests assert its exact contents, so any extra label fails them.
     */
    private val labels = mutableListOf<SearchStore.Label>()

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
        store = SearchStoreFactory(DefaultStoreFactory()).create()
        // Collected on the main dispatcher, so labels only land here when the main looper runs, as
        // until and the explicit idle calls make it.
        store.labels.onEach { labels += it }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    @After
    fun stop() {
        store.dispose()
        stopBackendForApp(backend)
    }

    /**
     * Polls for up to 5 s, idling the main looper every 20 ms; the closing assertTrue checks once
     * more, so a timeout fails the test instead of returning.
     */
    private fun until(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    @Test
    fun searchFindsContentsAndSendsTheSearchEvent() {
        store.accept(SearchStore.Intent.PerformSearch("Road"))
        until { store.state.searchLoadState == LoadState.LOADED }
        assertTrue(store.state.searchResultEntries.map { it.title }.contains("Road Tour"))
        // the analytics event of the search (slip: it was built and never sent)
        until { backend.store.events.isNotEmpty() }
        // Clearing must empty the results and take the load state back to RESET.
        store.accept(SearchStore.Intent.ClearSearch)
        until { store.state.searchResultEntries.isEmpty() && store.state.searchLoadState == LoadState.RESET }
    }

    @Test
    fun aQueryShorterThanThreeCharactersAsksNothing() {
        store.accept(SearchStore.Intent.PerformSearch("Ro"))
        until { store.state.searchLoadState == LoadState.RESET }
        // After RESET, a further wait and looper idle give a late label time to arrive before the
        // list is checked empty.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<SearchStore.Label>(), labels)
    }

    @Test
    fun anUnavailableSearchPublishesItsCode() {
        // The backend's next /search answers 500: exactly one UnexpectedError label is expected,
        // and the load state returns to RESET.
        backend.failNext("/search", 500)
        store.accept(SearchStore.Intent.PerformSearch("Road"))
        until { labels.isNotEmpty() }
        assertTrue(labels.single() is SearchStore.Label.UnexpectedError)
        assertEquals(LoadState.RESET, store.state.searchLoadState)
    }
}
