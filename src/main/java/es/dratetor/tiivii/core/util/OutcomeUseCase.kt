/*
 * Runs the subclass's work block through tryOutcome to produce an Outcome; invokeWith assigns the
 * lateinit component first.
 */
package es.dratetor.tiivii.core.util

import es.dratetor.tiivii.core.ComponentId

abstract class OutcomeUseCase<out R, E> {
    lateinit var component: ComponentId
    suspend operator fun invoke(): Outcome<R, E> = tryOutcome { work.invoke(this@tryOutcome) }

    suspend fun invokeWith(component: ComponentId): Outcome<R, E> {
        this.component = component
        return invoke()
    }

    abstract val work: suspend TryOutcomeContext<E>.() -> Outcome<R, E>
}
