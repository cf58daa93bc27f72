package es.dratetor.tiivii.app

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun tvFlagIsOffOnMobile() = assertFalse(context.resources.getBoolean(R.bool.tv))

    @Test
    @Config(qualifiers = "television")
    fun tvFlagIsOnUnderTelevision() = assertTrue(context.resources.getBoolean(R.bool.tv))
}
