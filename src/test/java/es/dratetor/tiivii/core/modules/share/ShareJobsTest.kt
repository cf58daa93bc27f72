/*
 * Checks that the share service turns a content's id, title, description and image address into a
 * short link under the test backend's "/l/" path. Opening that link without following redirects
 * must answer with a Location header that points at the content's "/videodetail/<id>" page. Each
 * test gets a fresh backend in start, and that backend goes to stopBackendForApp afterwards.
 */
package es.dratetor.tiivii.core.modules.share

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShareJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun detailLinkIsAShortLinkToTheContentPage() = runBlocking {
        val link = resolve<ShareService>().getDetailLink(1, "Night Concert", "A concert", "${backend.url}/v1/reme/assets/10").value()
        assertTrue(link.startsWith("${backend.url}/l/"))
        val connection = URL(link).openConnection() as HttpURLConnection
        // Redirects are off, so the code reads the Location header from the short link's own
        // response rather than from the page it leads to.
        connection.instanceFollowRedirects = false
        assertEquals("${backend.url}/videodetail/1", connection.getHeaderField("Location"))
    }
}
