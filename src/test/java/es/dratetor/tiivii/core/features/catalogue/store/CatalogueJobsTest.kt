/*
 * Exercises the catalogue store end to end. It creates the store through its factory against a
 * local backend, sends intents and polls the state until the expected load state shows. Store work
 * and label delivery both move forward only while the Robolectric main looper is idled, which is
 * why until runs the looper in a loop. start has to run before open, because the store loads its
 * nodes as soon as it is created and needs the logged-in session. stop disposes the store without
 * checking, so every test has to call open.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import android.os.Looper
import com.arkivanov.mvikotlin.extensions.coroutines.labels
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The catalogue as its screens drive it: nodes, contents of a node, paging, search, favourites. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CatalogueJobsTest {
    private lateinit var backend: Backend
    private lateinit var store: CatalogueStore
    private val labels = mutableListOf<CatalogueStore.Label>()

    @Before
    fun start() {
        Device.startProviders()
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() {
        store.dispose()
        stopBackendForApp(backend)
    }

    private fun open() {
        store = CatalogueStoreFactory(DefaultStoreFactory()).create()
        // Collects on Dispatchers.Main, so labels arrive only when until idles the main looper.
        store.labels.onEach { labels += it }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    private fun until(what: () -> Boolean) {
        // Polls for at most 5 seconds, idling the main looper and sleeping 20 ms between checks;
        // the final assert fails the test if the condition never held.
        val deadline = System.currentTimeMillis() + 5_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /**
     * Titles of the selected node's contents; nodeContents must already be loaded.
     */
    private fun titles() = store.state.nodeContents!!.rootNodes.map { it.value.title }

    @Test
    fun nodesThenASubnodeWithItsContents() {
        open()
        until { store.state.nodesLoadState == LoadState.LOADED }
        assertEquals(listOf("Music", "Kids", "News"), store.state.nodeTree!!.rootNodes.map { it.value.name })
        // Music > Live
        store.accept(CatalogueStore.Intent.LoadNode(listOf(0, 0)))
        until { store.state.nodesLoadState == LoadState.LOADED && store.state.selectedNode?.value?.name == "Live" }
        assertEquals(setOf("Radio Live", "Studio Session"), titles().toSet())
    }

    @Test
    fun searchWithinTheNode() {
        open()
        until { store.state.nodesLoadState == LoadState.LOADED }
        store.accept(CatalogueStore.Intent.Search("Radio"))
        until { store.state.contentsLoadState == LoadState.LOADED && store.state.queryFilter == "Radio" }
        // the first node opened is Music > Live, so the search keeps to its live contents
        assertEquals(listOf("Radio Live"), titles())
    }

    @Test
    fun favouriteToggleMarksTheContent() {
        open()
        until { store.state.nodesLoadState == LoadState.LOADED }
        // The favourite intents address the content by its position in the node's contents, so the
        // index is looked up by title.
        val index = titles().indexOf("Radio Live")
        store.accept(CatalogueStore.Intent.AddToFavorites(listOf(index)))
        until { store.state.nodeContents!!.rootNodes[index].value.isFav == true }
        // Also waits for the GameActionSent label, so the removal starts only after the add has
        // published it.
        until { labels.any { it is CatalogueStore.Label.GameActionSent } }
        store.accept(CatalogueStore.Intent.RemoveFromFavorites(listOf(index)))
        until { store.state.nodeContents!!.rootNodes[index].value.isFav == false }
    }

    @Test
    fun unavailableNodesPublishTheirCode() {
        // Armed before open, because creating the store requests the root nodes at once.
        backend.failNext("nodes-root", 500)
        open()
        until { labels.isNotEmpty() }
        // single also asserts that exactly one label was published.
        assertTrue(labels.single() is CatalogueStore.Label.UnexpectedError)
        // After the failure the nodes' load state goes back to RESET, not LOADED.
        assertEquals(LoadState.RESET, store.state.nodesLoadState)
    }
}
