/*
 * Turns an UnavailableContents failure from loading a content page into the ErrorLoadingContent
 * result and an UnexpectedError label.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.features.catalogue.usecase.LoadContentPage
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome

internal class LoadMoreContentUnavailable(
    private val executor: CatalogueStoreFactory.DefaultExecutor,
    private val outcome: Outcome
) {

    suspend operator fun invoke() {
        // The outcome must be a Failure, or the cast throws. Any error other than
        // UnavailableContents returns here with nothing dispatched or published.
        if ((outcome as Failure).error !is LoadContentPage.Error.UnavailableContents) {
            return
        }
        executor.dispatch(CatalogueStoreFactory.Result.ErrorLoadingContent)
        // The label carries the code read from the error after casting it to
        // LoadContentPage.Error.
        executor.publish(CatalogueStore.Label.UnexpectedError((outcome.error as LoadContentPage.Error).code))
    }

}
