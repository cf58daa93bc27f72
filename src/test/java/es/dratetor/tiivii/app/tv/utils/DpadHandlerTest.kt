/*
 * Checks that DpadHandler, a shared object, keeps each registration for a key code apart: home and
 * player are removed around detail, and one press reaches only detail.
 */
package es.dratetor.tiivii.app.tv.utils

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The remote's key listeners the TV screens add and remove as they come and go. */
@RunWith(RobolectricTestRunner::class)
class DpadHandlerTest {
    @Test
    fun removingAListenerAfterAnotherLeftRemovesOnlyItself() {
        val heard = mutableListOf<String>()
        val home = DpadHandler.setListener(KeyEvent.KEYCODE_BUTTON_1) { heard += "home" }
        val detail = DpadHandler.setListener(KeyEvent.KEYCODE_BUTTON_1) { heard += "detail" }
        DpadHandler.removeListener(home)
        val player = DpadHandler.setListener(KeyEvent.KEYCODE_BUTTON_1) { heard += "player" }
        DpadHandler.removeListener(player)
        DpadHandler.onKeyDown(KeyEvent.KEYCODE_BUTTON_1, null)
        DpadHandler.removeListener(detail)
        // detail is removed after the press, so these three registrations are all gone before any
        // later test.
        assertEquals(listOf("detail"), heard)
    }
}
