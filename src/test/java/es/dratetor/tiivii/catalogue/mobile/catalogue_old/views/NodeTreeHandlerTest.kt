package es.dratetor.tiivii.catalogue.mobile.catalogue_old.views

import android.view.ContextThemeWrapper
import android.widget.RadioGroup
import com.google.android.material.tabs.TabLayout
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel.ContentNode
import es.dratetor.tiivii.core.util.ViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The old and TV catalogues refill their node tabs on resume with a new handler on the same TabLayout. */
@RunWith(RobolectricTestRunner::class)
class NodeTreeHandlerTest {
    @Test
    fun refillingTheTabsAfterAPauseKeepsOneTabANode() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val tabs = TabLayout(context)
        val nodes = RadioGroup(context)
        val tree = ViewModel.Tree(listOf("Music", "Kids", "News").mapIndexed { i, name ->
            ViewModel.Node(listOf(i), null, ContentNode(name, false))
        })
        NodeTreeHandler(tabs, nodes, context).fillNodes(tree, true)
        // onResume: the lifecycle-aware handler was dropped at the pause, a new one refills
        NodeTreeHandler(tabs, nodes, context).fillNodes(tree, true)
        assertEquals(3, tabs.tabCount)
    }
}
