/*
 * Checks the layout, section and node data the app reads through LayoutService, NodeService and
 * GetOrderedSections, against a local backend with ana logged in. The layout getter resolves the
 * service anew on each access rather than holding one instance. Each test runs inside runBlocking
 * and unwraps its results with value(), except where the expected outcome is a Failure.
 */
package es.dratetor.tiivii.core.layout

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel.Model.Platform
import es.dratetor.tiivii.core.node.NodeService
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.usecase.GetOrderedSections
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** What the app lays out: sections of the layout config, screens, legal texts, and the catalogue nodes. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LayoutJobsTest {
    private lateinit var backend: Backend
    private val layout get() = resolve<LayoutService>()

    @Before
    fun start() {
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun orderedSectionsAreThoseOfThePhone() = runBlocking {
        // The seed's adult menu: Live is for TV only, Ranking for phones only, one entry for the web only.
        val sections = GetOrderedSections().invokeWith(ComponentId.MENU).value()
        // The expected list depends on the build's PLATFORM_ID: on ANDROID_TV Live stays and
        // Ranking drops, otherwise the reverse, and the web-only entry shows in neither.
        val expected = if (PLATFORM_ID == Platform.ANDROID_TV) listOf("Home", "Live", "Discover", "Search", "Profile")
        else listOf("Home", "Discover", "Search", "Ranking", "Profile")
        assertEquals(expected, sections.map { it.name })
    }

    @Test
    fun screenListsItsWidgetsInOrder() = runBlocking {
        // Screen 1 in English must list widgets 1 to 12, in that order.
        assertEquals((1..12).toList(), layout.getScreen(1, "en").value().orderedWidgets.map { it.id })
    }

    @Test
    fun aLanguageNoConfigHoldsIsAFailureNotACrash() = runBlocking {
        // The adult layout config holds no French, and the call returns a Failure instead of
        // throwing.
        assertTrue(layout.getLayoutConfig(ProfileModel.Model.Profile.ADULT, "fr") is Failure)
    }

    @Test
    fun legalTextOfAVersion() = runBlocking {
        // Asks for version 2 and checks that the returned text is version 2.
        assertEquals(2, layout.getLegal(2).value().version)
    }

    @Test
    fun nodesRootChildrenAndContents() = runBlocking {
        val nodes = resolve<NodeService>()
        assertEquals(listOf(1, 2, 3), nodes.getRootNodes("en").value().map { it.id })
        assertEquals(listOf(11, 12, 13), nodes.getChildrenNodes(1, "en").value().map { it.id })
        // The filter keeps contents whose type is basiclive or tiiviilive; page 0 is the first
        // page, and of node 11 only contents 3 and 4 match.
        val live = nodes.getContents(11, filters = mapOf("[type][in]" to "basiclive,tiiviilive"), page = 0).value()
        assertEquals(setOf(3, 4), live.contents.map { it.id }.toSet())
    }
}
