/*
 * Sealed result type, covariant in its value T and error E.
 */
package es.dratetor.tiivii.core.util

sealed class Outcome<out T, out E>
