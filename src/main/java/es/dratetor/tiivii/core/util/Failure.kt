package es.dratetor.tiivii.core.util

/**
 * The value type is Nothing, so a Failure is assignable to an Outcome with any value type.
 */
data class Failure<out E>(val error: E) : Outcome<Nothing, E>()
