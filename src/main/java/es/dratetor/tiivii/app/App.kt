/*
 * Sets up the process-wide Application: it loads backported time-zone data on older systems, runs
 * Core.init and keeps the CoreBuild it returns. A lazy DI container binds that CoreBuild as a
 * singleton. The instance also holds shared event flags and an optional style config.
 */
package es.dratetor.tiivii.app

import android.app.Application
import android.os.Build
import com.jakewharton.threetenabp.AndroidThreeTen
import es.dratetor.tiivii.core.Core
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.core.modules.config.CoreBuild
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.LazyDI
import org.kodein.di.android.x.androidXModule
import org.kodein.di.bind
import org.kodein.di.singleton

class App : Application(), DIAware {
    override fun onCreate() {
        super.onCreate()
        // java.time exists from API 26 on, so older devices need the ThreeTen backport initialised
        // before date code runs.
        if (Build.VERSION.SDK_INT < 26) {
            AndroidThreeTen.init(this)
        }
        coreBuild = Core.init(this)
    }

    lateinit var coreBuild: CoreBuild
    /**
     * The container is built on first use, so its binding reads coreBuild after onCreate; resolved
     * any earlier, the lateinit property throws.
     */
    override val di: LazyDI by DI.lazy(init = {
        import(androidXModule(this@App))
        bind { singleton { coreBuild } }
    })

    var appEvents : AppEvents = AppEvents()
    var styleConfig : ViewModel.StyleConfig? = null
}
