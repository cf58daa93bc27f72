/*
 * An exception that carries a Failure's error, of any type; @PublishedApi lets public inline code
 * refer to this internal class.
 */
package es.dratetor.tiivii.core.util

@PublishedApi
internal class TryOutcomeAbortion(val err: Any?) : Exception()
