/*
 * Successful Outcome wrapping a value; its error type is Nothing.
 */
package es.dratetor.tiivii.core.util

data class Success<out T>(val value: T) : Outcome<T, Nothing>()
