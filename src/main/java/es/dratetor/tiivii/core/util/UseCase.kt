/*
 * An action with no arguments, called like a function, that suspends until it produces a T.
 */
package es.dratetor.tiivii.core.util

interface UseCase<out T> {
    suspend operator fun invoke(): T
}
