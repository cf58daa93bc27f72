// Stand-in for the MVIKotlin 2.x extensions-reaktive binding API, which is not served at a fitting
// version. Bindings are Reaktive subscriptions; the Binder is attached to the lifecycle with
// MVIKotlin 3's Binder.attachTo.
package com.arkivanov.mvikotlin.extensions.reaktive

import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.binder.attachTo
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.subscribe

/** Builds a Binder: start() subscribes every binding, stop() disposes them. */
fun bind(builder: BindingsBuilder.() -> Unit): Binder = BuilderBinder().also(builder)

/** As bind(builder), started and stopped by the lifecycle according to mode. */
fun bind(lifecycle: Lifecycle, mode: BinderLifecycleMode, builder: BindingsBuilder.() -> Unit): Binder =
    bind(builder).attachTo(lifecycle, mode)

@JvmName("bindLifecycle")
fun Lifecycle.bind(mode: BinderLifecycleMode, builder: BindingsBuilder.() -> Unit): Binder =
    bind(this, mode, builder)

/** Binds a source either infix (source bindTo consumer) or as bindTo(source, consumer). */
abstract class BindingsBuilder {
    abstract infix fun <T> Observable<T>.bindTo(consumer: (T) -> Unit)

    abstract infix fun <T : Any> Observable<T>.bindTo(viewRenderer: ViewRenderer<T>)

    abstract infix fun <T : Any> Observable<T>.bindTo(store: Store<T, *, *>)

    @JvmName("bindSourceTo")
    fun <T> bindTo(source: Observable<T>, consumer: (T) -> Unit) = source bindTo consumer

    @JvmName("bindSourceTo")
    fun <T : Any> bindTo(source: Observable<T>, consumer: ViewRenderer<T>) = source bindTo consumer

    @JvmName("bindSourceTo")
    fun <T : Any> bindTo(source: Observable<T>, consumer: Store<T, *, *>) = source bindTo consumer
}

private class BuilderBinder : BindingsBuilder(), Binder {
    private val bindings = ArrayList<Binding<*>>()
    private var disposables: CompositeDisposable? = null

    override fun <T> Observable<T>.bindTo(consumer: (T) -> Unit) {
        bindings += Binding(this, consumer)
    }

    override fun <T : Any> Observable<T>.bindTo(viewRenderer: ViewRenderer<T>) {
        bindings += Binding(this, viewRenderer::render)
    }

    override fun <T : Any> Observable<T>.bindTo(store: Store<T, *, *>) {
        bindings += Binding(this, store::accept)
    }

    override fun start() {
        val disposables = CompositeDisposable()
        this.disposables = disposables
        bindings.forEach { disposables.add(it.subscribe()) }
    }

    override fun stop() {
        disposables?.dispose()
        disposables = null
    }

    private class Binding<T>(val source: Observable<T>, val consumer: (T) -> Unit) {
        fun subscribe() = source.subscribe(onNext = consumer)
    }
}
