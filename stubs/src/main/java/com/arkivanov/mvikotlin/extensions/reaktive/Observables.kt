// Stand-in for the MVIKotlin 2.x extensions-reaktive accessors (states, labels, events), which are
// not served at a fitting version: Reaktive Observables over MVIKotlin 3's observer-based streams.
package com.arkivanov.mvikotlin.extensions.reaktive

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.view.MviView
import com.arkivanov.mvikotlin.rx.observer
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.observable

val <State : Any> Store<*, State, *>.states: Observable<State>
    get() = toObservable { states(it) }

val <Label : Any> Store<*, *, Label>.labels: Observable<Label>
    get() = toObservable { labels(it) }

val <Event : Any> MviView<*, Event>.events: Observable<Event>
    get() = toObservable { events(it) }

private fun <T> toObservable(
    subscribe: (com.arkivanov.mvikotlin.rx.Observer<T>) -> com.arkivanov.mvikotlin.rx.Disposable
): Observable<T> =
    observable { emitter ->
        val disposable = subscribe(observer(onComplete = emitter::onComplete, onNext = emitter::onNext))
        emitter.setDisposable(Disposable(disposable::dispose))
    }
