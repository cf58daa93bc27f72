/*
 * Unwraps an Outcome inside this scope: Success gives its value, and Failure throws
 * TryOutcomeAbortion holding the error.
 */
package es.dratetor.tiivii.core.util

class TryOutcomeContext<out E> {
    fun <T> Outcome<T, @UnsafeVariance E>.getOrAbort(): T =
        when (this) {
            is Success -> this.value
            is Failure -> throw (TryOutcomeAbortion(this.error))
        }
}
