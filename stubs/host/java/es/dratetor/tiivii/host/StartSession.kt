// Stand-in host: the Robolectric session that Start runs. Not part of the app.
package es.dratetor.tiivii.host

import es.dratetor.tiivii.backend.Backend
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

    /** Runs the script against the backend stand-in, to which the setting tiivii.server points. */
    private fun session(television: Boolean) {
        val backend = Backend.start()
        System.setProperty("tiivii.server", backend.url)
        System.setProperty("tiivii.pusher", backend.pusher.address)
        println("backend stand-in at ${backend.url}")
        try {
            Device(television).run(script)
        } finally {
            backend.stop()
        }
    }

    // The screens of a common phone and of a 1080p TV (Robolectric's default is a small 320x470 screen).
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun mobile() = session(television = false)

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    fun tv() = session(television = true)
}
