/*
 * Pairs an error id string with an optional class name.
 */
package es.dratetor.tiivii.core.error

data class Error(val id: String, val className: String? = null)
