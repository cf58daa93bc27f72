/*
 * Turns a failed SortContentForWidget outcome into one UnexpectedError label, published by the
 * executor.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.SortContentForWidget
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

private suspend fun ContentStoreFactory.DefaultExecutor.publishSortWidgetError(outcome: Outcome) {
    val error = (outcome as Failure<*>).error as SortContentForWidget.Error
    // SortUnavailable and UnsupportedWidgetType share one branch, so both publish UnexpectedError
    // with that error's own code.
    when (error) {
        is SortContentForWidget.Error.SortUnavailable,
        SortContentForWidget.Error.UnsupportedWidgetType,
        -> publish(ContentStore.Label.UnexpectedError(error.code))
    }
}
