// Stand-in host: the Robolectric session that Start runs. Not part of the app.
package es.dratetor.tiivii.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartSession {
    private val script get() = File(System.getProperty("host.script")).readLines()

    @Test
    fun mobile() = Device(television = false).run(script)

    @Test
    @Config(qualifiers = "television")
    fun tv() = Device(television = true).run(script)
}
