/*
 * Builds the app's Kodein container by extending the core container and importing Android-only
 * bindings. It exposes the result through a top-level property and an object for named access.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.modules.bookmark.BookmarksApi
import es.dratetor.tiivii.core.modules.bookmark.BookmarksService
import es.dratetor.tiivii.core.modules.bookmark.DefaultBookmarksApi
import es.dratetor.tiivii.core.modules.bookmark.DefaultBookmarksService
import es.dratetor.tiivii.core.modules.geolocation.LocationService
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.multiton
import org.kodein.di.singleton

// Core container extended with the Android specific bindings
var diContainer: DI = run {
    // The core container is created right away when the property initializes, before the lazy
    // block runs.
    val coreImport = coreContainer()

    DI.lazy {
        extend(coreImport, copy = Copy.NonCached)
        import(androidLocationModule())
    }.di
}

// Named access used across the app: AndroidDi.diContainer / AndroidDi.getDiContainer()
object AndroidDi {
    val diContainer: DI get() = es.dratetor.tiivii.di.diContainer
    /**
     * Without the JvmName, this function and the property getter would both compile to
     * getDiContainer and clash on the JVM.
     */
    @JvmName("diContainer") fun getDiContainer(): DI = diContainer
}

fun androidLocationModule(): DI.Module {
    return DI.Module("location-android") {
        // WeakReference does not override equals, so each new reference passed in gets its own
        // LocationService instance.
        bind<LocationService>() with multiton { activity: WeakReference<FragmentActivity> ->
            LocationService(activity)
        }

        // Each singleton is created on first retrieval and then reused for the life of this
        // container.
        bind<Player>() with singleton { Player() }
        bind<BookmarksService>() with singleton { DefaultBookmarksService() }
        bind<BookmarksApi>() with singleton {  DefaultBookmarksApi() }
    }
}
