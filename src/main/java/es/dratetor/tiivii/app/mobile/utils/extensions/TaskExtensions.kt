/*
 * Suspends a coroutine until a Play services Task completes, then returns the result as an Outcome
 * with TaskErrors instead of throwing. Failure, cancel and success listeners are registered
 * together, and whichever one matches the completion resumes the continuation. A failure carries
 * the exception message, or an empty string when it has none. The two variants differ only in how
 * a null successful result is treated.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

import android.util.Log
import com.google.android.gms.tasks.Task
import es.dratetor.tiivii.app.mobile.utils.extensions.TaskErrors.TaskErrorCancelled
import es.dratetor.tiivii.app.mobile.utils.extensions.TaskErrors.TaskErrorFailed
import es.dratetor.tiivii.app.mobile.utils.extensions.TaskErrors.TaskErrorNullResult
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun <T> Task<T>.toOutcome() = suspendCoroutine<Outcome<T, TaskErrors>> { cont ->
    this.addOnFailureListener {
        Log.d("Failure", it.toString())
        cont.resume(Failure(TaskErrorFailed(it.message.orEmpty())))
    }.addOnCanceledListener {
        Log.d("Cancel", "Cancel")
        cont.resume(Failure(TaskErrorCancelled))
    }.addOnSuccessListener {
        // A successful but null result is reported as TaskErrorNullResult rather than Success.
        if (it == null)
            cont.resume(Failure(TaskErrorNullResult))
        else {
            Log.d("COMPLETED", it.toString())
            cont.resume(Success(it))
        }
    }
}

suspend fun <T> Task<T>.toOutcomeNotNullable() = suspendCoroutine<Outcome<T, TaskErrors>> { cont ->
    this.addOnFailureListener {
        Log.d("Failure", it.toString())
        cont.resume(Failure(TaskErrorFailed(it.message.orEmpty())))
    }.addOnCanceledListener {
        Log.d("Cancel", "Cancel")
        cont.resume(Failure(TaskErrorCancelled))
    }.addOnSuccessListener {
        // Unlike toOutcome, the result is wrapped in Success even when it is null.
        cont.resume(Success(it))
    }
}
