/*
 * Reasons a task gave no value: failure with its message, cancellation, or null result.
 */
package es.dratetor.tiivii.extensions

sealed class TaskErrors(open val message: String) {
    data class TaskErrorFailed(override val message: String) : TaskErrors(message)
    object TaskErrorCancelled : TaskErrors("the task was interrupted")
    object TaskErrorNullResult : TaskErrors("the task returned null")
}
