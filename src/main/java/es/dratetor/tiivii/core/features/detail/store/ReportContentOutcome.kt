/*
 * Maps a failed report outcome to a label through the executor, publishing UnexpectedError with
 * the code only for ReportUnavailable.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.features.detail.usecase.ReportContent
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class ReportContentOutcome(
    private val executor: DetailStoreFactory.DefaultExecutor,
    private val outcome: Outcome<*, *>,
) {

    suspend fun run() {
        // Requires a Failure holding a ReportContent.Error, else ClassCastException; other kinds
        // publish nothing.
        when (val error = (outcome as Failure<*>).error as ReportContent.Error) {
            is ReportContent.Error.ReportUnavailable -> executor.publish(
                DetailStore.Label.UnexpectedError(error.code)
            )
            else -> Unit
        }
    }
}
