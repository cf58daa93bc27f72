/*
 * Runs the suspending block once and returns its result, letting any exception propagate.
 */
package es.dratetor.tiivii.core.modules.network

internal suspend fun <T> executeResponse(block: suspend () -> T): T {
    return block()
}
