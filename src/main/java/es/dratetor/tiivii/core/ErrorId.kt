/*
 * Pairs a numeric error id with its name, compared by value.
 */
package es.dratetor.tiivii.core

data class ErrorId(val id: Int, val name: String)
