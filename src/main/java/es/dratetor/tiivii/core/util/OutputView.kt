/*
 * Receiver of Output values pushed to a view through handleOutput.
 */
package es.dratetor.tiivii.core.util

internal interface OutputView<in Output> {
    fun handleOutput(output: Output)
}
