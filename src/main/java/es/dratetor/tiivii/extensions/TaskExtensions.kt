/*
 * Turns a callback-based Task into a suspending call: the coroutine waits until the task fails, is
 * cancelled or succeeds, then resumes with an Outcome holding either the value or a TaskErrors
 * reason. Both functions attach the same three listeners, and they differ only in how a null
 * success value is handled.
 */
package es.dratetor.tiivii.extensions

import android.util.Log

import com.google.android.gms.tasks.Task

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun <T> Task<T>.toOutcome(): Outcome<T, TaskErrors?> =
    suspendCoroutine { continuation ->
        addOnFailureListener {
            Log.d("Failure", it.toString())
            // A null exception message becomes an empty string.
            continuation.resume(Failure(TaskErrors.TaskErrorFailed(it?.message ?: "")))
        }
        addOnCanceledListener {
            Log.d("Cancel", "Cancel")
            continuation.resume(Failure(TaskErrors.TaskErrorCancelled))
        }
        addOnSuccessListener {
            if (it != null) {
                Log.d("COMPLETED", it.toString())
                continuation.resume(Success(it))
            } else {
                // A null success value is reported as TaskErrorNullResult instead of Success.
                continuation.resume(Failure(TaskErrors.TaskErrorNullResult))
            }

        }
    }


// Unlike toOutcome, a null result is passed on as a Success.
suspend fun <T> Task<T>.toOutcomeNotNullable(): Outcome<T, TaskErrors?> =
    suspendCoroutine { continuation ->
        addOnFailureListener {
            Log.d("Failure", it.toString())
            continuation.resume(Failure(TaskErrors.TaskErrorFailed(it?.message ?: "")))
        }
        addOnCanceledListener {
            Log.d("Cancel", "Cancel")
            continuation.resume(Failure(TaskErrors.TaskErrorCancelled))
        }
        addOnSuccessListener {
            continuation.resume(Success(it))
        }
    }
