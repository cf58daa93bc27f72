// Stand-in host: plays the part of the device and launcher under Robolectric (activity stack,
// taps, keys, screen dumps). Not part of the app.
package es.dratetor.tiivii.host

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.InputEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowUIModeManager
import org.robolectric.shadows.ShadowWindowManagerGlobal
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

class Device(private val television: Boolean) {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val screens = File(System.getProperty("host.screens", "target/screens"))

    val top: Activity get() = stack.last().get()

    /** Switches the device on and starts the launcher's activity (the leanback one on a TV). */
    fun launch(): Activity {
        if (television) {
            // What a TV reports to UiModeManager; the app reads it in Application.onCreate.
            ReflectionHelpers.setStaticField(
                ShadowUIModeManager::class.java, "sharedCurrentModeType", Configuration.UI_MODE_TYPE_TELEVISION
            )
            // A TV has no touch screen: its windows start out of touch mode, so the remote moves the focus.
            ReflectionHelpers.callStaticMethod<Any>(ShadowWindowManagerGlobal::class.java, "setInTouchMode", ClassParameter.from(Boolean::class.javaPrimitiveType, false))
        }
        val app = RuntimeEnvironment.getApplication()
        // A new process: PLATFORM_ID, the platform the app works out once per process (a lazy
        // top-level value), is this device's, as Application.onCreate just set it in Core.
        ReflectionHelpers.setField(
            ReflectionHelpers.getStaticField<Any>(Class.forName("es.dratetor.tiivii.core.modules.platform.PlatformModelKt"), "PLATFORM_ID\$delegate"),
            "_value", ReflectionHelpers.getStaticField<Any>(Class.forName("es.dratetor.tiivii.core.Core"), "platform")
        )
        startProviders()
        // A device knows the length of the app's raw sounds (a fork option's click plays one);
        // Robolectric decodes no audio and must be told it.
        Class.forName("${app.packageName}.R\$raw").fields.forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${it.getInt(null)}"), ShadowMediaPlayer.MediaInfo(100, 0))
        }
        val intent = if (television) app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)
        else app.packageManager.getLaunchIntentForPackage(app.packageName)
        start(intent ?: error("no launcher activity in the manifest"))
        on.add(this)
        settle(300)
        return top
    }

    /**
     * Switches the device off: the activities still open are destroyed, as when the app's process
     * ends, so their stores stop working before the next session starts.
     */
    fun switchOff() {
        stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
        on.remove(this)
    }

    companion object {
        /** How long a splash clip plays on the device. */
        const val CLIP_MS = 1500L

        private val on = ArrayList<Device>()

        /** Switches off every device still on. */
        fun switchOffAll() = on.toList().forEach { it.switchOff() }

        /**
         * Starts the content providers the manifest declares (androidx.startup's, which initialises
         * the settings library), as the system does when the app's process starts.
         */
        fun startProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        }
    }

    /**
     * Steps, one a line: `tap id:NAME`, `tap text:TEXT` (a row of a list, such as an open spinner's,
     * is chosen through its list), `tap id:NAME N` (the N-th clickable view
     * inside NAME, as a finger on the N-th icon of a bar), `scroll id:NAME N` (brings the list's N-th
     * item into view, as a swipe), `type id:NAME TEXT`, `submit id:NAME TEXT`, `back` (a
     * dialog on top takes it first), `key DPAD_DOWN` (any KEYCODE_ name), `wait [ms]`; `#` starts a comment.
     */
    fun run(script: List<String>) {
        launch()
        dump("launch")
        script.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, line ->
            step(line)
            dump("step ${i + 1}: $line")
        }
    }

    fun step(line: String) {
        val words = line.split(" ", limit = 3)
        when (words[0]) {
            "tap" -> when (val n = words.getOrNull(2)?.toIntOrNull()?.takeIf { words[1].startsWith("id:") }) {
                null -> tap(find(line.substringAfter(' '))) // a text may hold spaces
                else -> all(find(words[1])).drop(1).filter { it.isShown && it.isClickable }.elementAtOrNull(n - 1)
                    ?.performClick() ?: error("$line: no clickable view $n inside")
            }
            "scroll" -> (find(words[1]) as? RecyclerView ?: error("$line: not a list"))
                .scrollToPosition(words.getOrElse(2) { "1" }.toInt() - 1)
            "type", "submit" -> {
                val text = words.getOrElse(2) { "" }
                when (val view = find(words[1])) {
                    is SearchView -> view.setQuery(text, words[0] == "submit")
                    is EditText -> {
                        view.setText(text)
                        if (words[0] == "submit") view.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
                    }
                    else -> error("$line: not a text field")
                }
            }
            // A dialog on top takes the back key, as on a device; else the activity does.
            "back" -> if (windows().last() != top.window.decorView) press(KeyEvent.KEYCODE_BACK) else top.onBackPressed()
            "key" -> press(KeyEvent.keyCodeFromString("KEYCODE_" + words[1]))
            "wait" -> {}
            else -> error("unknown step: $line")
        }
        settle(if (words[0] == "wait") words.getOrNull(1)?.toLong() ?: 2000 else 300)
    }

    /**
     * Presses a key on the top window through its view root, as the device's input does: the focused
     * view gets it first, and arrow keys not taken move the focus.
     */
    private fun press(code: Int) {
        val window = windows().last()
        val root = ReflectionHelpers.callInstanceMethod<Any>(window, "getViewRootImpl")
        // The window manager gives the top window the input focus; Robolectric gives it to none.
        if (!window.hasWindowFocus()) ReflectionHelpers.callInstanceMethod<Any>(root, "windowFocusChanged", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { action ->
            ReflectionHelpers.callInstanceMethod<Any>(root, "dispatchInputEvent", ClassParameter.from(InputEvent::class.java, KeyEvent(action, code)))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The system re-creates the top activity (a rotation, say): its state is saved and handed back. */
    fun recreate() {
        stack.last().recreate()
        settle(1000)
    }

    /** Runs the main looper for about [ms] of real time, so that network replies can land. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        var last = System.currentTimeMillis()
        do {
            // The device's clock runs with real time, so delayed messages fall due as on a device.
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last))
            last = now
            followActivities()
            endVideos()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val videoStarts = java.util.WeakHashMap<VideoView, Long>()

    /**
     * A started VideoView never ends under Robolectric: after [CLIP_MS] of playing, end it the
     * way a device does when the clip is over (playback stops, then the completion listener runs).
     */
    private fun endVideos() {
        val now = System.currentTimeMillis()
        windows().asSequence().flatMap { all(it) }.filterIsInstance<VideoView>().toList().forEach { video ->
            if (!video.isPlaying) {
                videoStarts.remove(video)
            } else if (now - videoStarts.getOrPut(video) { now } >= CLIP_MS) {
                videoStarts.remove(video)
                video.stopPlayback()
                shadowOf(video).onCompletionListener?.onCompletion(null)
            }
        }
    }

    fun start(intent: Intent) {
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(type, intent).setup())
    }

    private fun followActivities() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            // An intent for another app (a browser page, a store) leaves this app where it is.
            if (next.component?.packageName == app.packageName) start(next)
            else println("(the device opens ${next.data ?: next.action} in another app)")
        }
        while (stack.isNotEmpty() && top.isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.lastOrNull()?.restart()?.start()?.resume()
        }
        check(stack.isNotEmpty()) { "the app closed" }
    }

    /** The windows on screen, bottom first: the activity's and any dialog's. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = ReflectionHelpers.getField<List<View>>(global, "mViews")
        return views.filter { it.isShown }
    }

    fun find(selector: String): View {
        val (kind, value) = selector.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        return windows().reversed().asSequence().flatMap { all(it) }.firstOrNull { view ->
            view.isShown && when (kind) {
                "id" -> idName(view) == value
                "text" -> (view as? TextView)?.text?.toString() == value || view.contentDescription?.toString() == value
                else -> error("selector is id:NAME or text:TEXT, not $selector")
            }
        } ?: error("no visible view $selector")
    }

    /** Clicks the first clickable view from [view] up, or chooses the row of a list it stands in, as a finger does. */
    private fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.isClickable) {
            val list = v.parent as? AbsListView
            if (list != null) {
                val position = list.getPositionForView(v)
                list.performItemClick(v, position, list.getItemIdAtPosition(position))
                return
            }
            v = v.parent as? View
        }
        (v ?: view).performClick()
    }

    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
    }

    private fun idName(view: View): String? =
        if (view.id <= 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /** Prints the visible views of every window and writes a PNG of the screen. */
    fun dump(title: String) {
        println("== $title  [${top.javaClass.simpleName}]")
        windows().forEach { root -> print(root, 0) }
        screenshot(title)
    }

    private fun print(view: View, depth: Int) {
        if (!view.isShown) return
        val text = ((view as? TextView)?.text?.takeIf { it.isNotEmpty() } ?: view.contentDescription?.takeIf { it.isNotEmpty() })?.let { " \"$it\"" } ?: ""
        val id = idName(view)?.let { " #$it" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }

    private var shots = 0

    private fun screenshot(title: String) {
        val roots = windows()
        val base = roots.firstOrNull() ?: return
        if (base.width == 0 || base.height == 0) return
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { root ->
            canvas.save()
            canvas.translate(((base.width - root.width) / 2).toFloat(), ((base.height - root.height) / 2).toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        screens.mkdirs()
        val file = File(screens, "%02d.png".format(shots++))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen: $file — $title)")
    }
}
