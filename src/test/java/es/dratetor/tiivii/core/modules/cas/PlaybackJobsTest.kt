/*
 * Walks through what playing a content requires: the content, its video URLs, a CAS hash and the
 * playable URL, then the refusals CAS can return, and finally the product checkout. Each test logs
 * in its own user because the seeded users differ: ana can play content 14, bea lacks the product
 * for 14 and the achievements for 15, and leo is held back by the rating of 16. The cas getter
 * resolves CasService on each use.
 */
package es.dratetor.tiivii.core.modules.cas

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.modules.product.ProductService
import es.dratetor.tiivii.core.modules.video.VideoService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Access control, stream URLs and products: what playing a content goes through. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlaybackJobsTest {
    private lateinit var backend: Backend
    private val cas get() = resolve<CasService>()

    @Before
    fun start() {
        backend = startBackendForApp()
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun ownerGetsAPlayableUrlWithHashAndAd() = runBlocking {
        logIn("ana", "ana-pass-1")
        val content = resolve<ContentService>().getContent(14, language = "en", username = "ana").value()
        val video = resolve<VideoService>().getVideoUrls(content).value().first()
        // The video URL is built on the backend's own URL.
        assertEquals("${backend.url}/media/docu.m3u8", video.url)
        val hash = cas.getContentHash(14).value().hash!!
        val playable = cas.getPlayableVideo(14, "ana", video).value()
        // The playable URL ends with the content id, the username and the hash returned by
        // getContentHash, in that order.
        assertTrue(playable.url.endsWith("&contentid=14&username=ana&hash=$hash"))
        // An ad URL comes with this content.
        assertNotNull(playable.vastUrl)
        val live = resolve<ContentService>().getContent(3, language = "en", username = "ana").value()
        // Content 3 is live, and its stream sits under the media/live- path.
        assertTrue(resolve<VideoService>().getVideoUrls(live).value().first().url.startsWith("${backend.url}/media/live-"))
    }

    @Test
    fun refusalsDecodeAsTheirErrors() = runBlocking {
        logIn("bea", "bea-pass-1")
        // A ProductNotPurchased refusal carries the products that would unlock the content; here
        // that is only product 1.
        val missing = (cas.getContentHash(14) as Failure).error as CasService.Error.ProductNotPurchased
        assertEquals(listOf(1), missing.products.map { it.id })
        assertTrue((cas.getContentHash(15) as Failure).error is CasService.Error.MissingAchievements)
        logIn("leo", "leo-pass-1")
        assertEquals(CasService.Error.RatingLocked, (cas.getContentHash(16) as Failure).error)
        // isSessionRequired is checked while leo is logged in and returns true.
        assertTrue(cas.isSessionRequired().value())
    }

    @Test
    fun productsAndCheckout() = runBlocking {
        logIn("ana", "ana-pass-1")
        val products = resolve<ProductService>()
        assertEquals(listOf(1, 2), products.getProducts().value().map { it.id })
        // Of the two products offered, ana holds only product 1.
        assertEquals(listOf(1), products.getUserProducts("ana").value().products.map { it.id })
        val checkout = products.getProductCheckout(2, "ana", "app://ok", "app://cancel", "en").value()
        assertTrue(checkout.checkoutUrl.startsWith("${backend.url}/pay/checkout/"))
        // The success URL comes back as it was given, while the checkout URL points at the
        // backend's pay path.
        assertEquals("app://ok", checkout.successUrl)
    }
}
