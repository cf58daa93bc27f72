package es.dratetor.tiivii.core.util

/**
 * Like OutcomeUseCase, but the work emits a stream of outcomes (e.g. partial loads) instead of one.
 */
abstract class FlowUseCase<out R, E> {
    suspend operator fun invoke(): kotlinx.coroutines.flow.Flow<Outcome<R, E>> = work.invoke()

    abstract val work: suspend () -> kotlinx.coroutines.flow.Flow<Outcome<R, E>>
}
