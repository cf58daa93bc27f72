/*
 * Property delegates that build a value on first read and cache it; the lifecycle-bound ones
 * observe the given Lifecycle and clear the cache on ON_PAUSE or ON_DESTROY, while the weak one
 * keeps its value only through a WeakReference.
 */
package es.dratetor.tiivii.app.mobile.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

object Delegates {
    /**
     * Reading the property before the fragment has a view, or with an id missing from that view,
     * throws; after each pause the lookup runs again on the next read.
     */
    fun <T : View> Fragment.view(id: Int): LazyAware<T> =
        lazyAware(lifecycle) { requireView().findViewById<T>(id)!! }

    @JvmName("viewOf")
    fun <T : View> view(fragment: Fragment, id: Int): LazyAware<T> = fragment.view(id)

    fun <T> lazyAware(lifecycle: Lifecycle, value: () -> T): LazyAware<T> = PauseLazyAware(value, lifecycle)

    fun <T> destroyLazyAware(lifecycle: Lifecycle, value: () -> T): LazyAware<T> =
        DestroyLazyAware(value, lifecycle)

    fun <T> weak(value: () -> T) = WeakReferenceDelegate(value)

    open class LazyAware<T>(val value: () -> T, lifecycle: Lifecycle) : LifecycleObserver {
        var valueMaterialized: T? = null

        init {
            lifecycle.addObserver(this)
        }


        // Runs the factory whenever the cache is null, so it runs at the first read and again
        // after each reset made by a subclass.
        operator fun getValue(thisRef: Any, property: KProperty<*>): T {
            if (valueMaterialized == null) {
                valueMaterialized = value()

            }

            return valueMaterialized!!
        }
    }

    open class PauseLazyAware<T>(value: () -> T, lifecycle: Lifecycle) :
        LazyAware<T>(value, lifecycle) {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        private fun freeValue() {
            valueMaterialized = null
        }
    }

    open class DestroyLazyAware<T>(value: () -> T, lifecycle: Lifecycle) :
        LazyAware<T>(value, lifecycle) {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private fun freeValue() {
            valueMaterialized = null
        }
    }


    class WeakReferenceDelegate<T>(val value: () -> T) {
        private var weakReference: WeakReference<T>? = null

        operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
            // The factory runs only on the first read; once the referent is collected, later reads
            // return null without calling it again.
            if (weakReference == null) weakReference = WeakReference(value())
            return weakReference?.get()
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            this.weakReference = WeakReference(value)
        }
    }
}
