/*
 * A closed set of task failure kinds, each with a message: null result, cancellation, or a failure
 * text.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

sealed class TaskErrors(open val message: String) {

    object TaskErrorNullResult : TaskErrors("the task returned null")

    object TaskErrorCancelled : TaskErrors("the task was interrupted")

    data class TaskErrorFailed(override val message: String) : TaskErrors(message)
}
