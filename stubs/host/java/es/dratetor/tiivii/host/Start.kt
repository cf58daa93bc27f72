// Stand-in host: starts the app under Robolectric (the app's host here) and plays a script of user
// actions on it. Not part of the app.
package es.dratetor.tiivii.host

import org.junit.runner.JUnitCore
import org.junit.runner.Request
import kotlin.system.exitProcess

/**
 * `Start <script> [mobile|tv]`: launches App and MainActivity (or TvActivity on a television
 * device), then runs the script's steps; see [Device.run] for the step syntax.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val script = args.getOrNull(0) ?: System.getProperty("host.script")
            ?: error("usage: Start <script file> [mobile|tv]")
        val mode = args.getOrNull(1) ?: System.getProperty("host.mode") ?: "mobile"
        // The session runs in Robolectric's own class loader: hand the arguments over as properties.
        System.setProperty("host.script", script)
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore().run(Request.method(StartSession::class.java, mode))
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
