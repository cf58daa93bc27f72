/*
 * Turns a failed widget page load into a store label by publishing the error's code as an
 * unexpected-error label through the executor.
 */
package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.features.content.usecase.LoadContentPageByWidget
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class WidgetLoadError(
    private val executor: ContentStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) {
    suspend operator fun invoke() {
        // The outcome must be a Failure holding a LoadContentPageByWidget.Error. Any other Outcome
        // makes these casts throw ClassCastException.
        when (val error = (outcome as Failure).error as LoadContentPageByWidget.Error) {
            is LoadContentPageByWidget.Error.UnavailableContents -> {
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }

            // Listeners cannot tell an unsupported widget type from unavailable contents, because
            // both cases publish the same label kind and differ only in the code passed.
            LoadContentPageByWidget.Error.UnsupportedWidgetType -> {
                executor.publish(ContentStore.Label.UnexpectedError(error.code))
            }
        }
    }
}
