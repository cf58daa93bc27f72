/*
 * Converts between view and store types. Each converter is a lambda with a receiver, which the
 * binder passes to mapNotNull. Events map one-to-one onto intents, and labels map onto outputs.
 * States become models, with sort objects reduced to their ids. Each when is used as the lambda's
 * value, so it must be exhaustive. A new event or label type therefore fails to compile until it
 * gets a branch here.
 */
package es.dratetor.tiivii.core.features.content.binder

import es.dratetor.tiivii.core.features.content.store.ContentStore
import es.dratetor.tiivii.core.features.content.view.ContentView

/**
 * Null state fields become null model fields: no contents gives no contents, and no selected
 * sort gives a null selectedSort.
 */
val STATE_TO_MODEL: ContentStore.State.() -> ContentView.Model = {
    ContentView.Model(
        title = title,
        isSearchAvailable = isSearchAvailable,
        contents = contents?.toViewModel(),
        hasMoreContents = hasMoreContents,
        queryFilter = queryFilter,
        selectedSort = selectedSort?.id,
        availableSorts = availableSorts?.map { it.id },
        areContentsLoading = loadingContents.toViewModel()
    )
}


/**
 * The result is non-null, so mapNotNull in the binder never drops an event.
 */
val EVENT_TO_INTENT: ContentView.Event.() -> ContentStore.Intent = {
    when (val event = this) {
        is ContentView.Event.LoadContentByWidget -> ContentStore.Intent.LoadContentByWidget(event.id)
        is ContentView.Event.LoadContentByParticipant -> ContentStore.Intent.LoadContentByParticipant(event.id)
        is ContentView.Event.LoadContentByCategory -> ContentStore.Intent.LoadContentByCategory(event.id)
        is ContentView.Event.LoadContentById -> ContentStore.Intent.LoadContentById(event.id)
        is ContentView.Event.Search -> ContentStore.Intent.Search(event.query)
        // Branches without is compare the value by equality; these cases carry no payload to copy.
        ContentView.Event.ClearSearch -> ContentStore.Intent.ClearSearch
        is ContentView.Event.Sort -> ContentStore.Intent.Sort(event.sortId)
        ContentView.Event.LoadMoreContent -> ContentStore.Intent.LoadMoreContent
        ContentView.Event.LogView -> ContentStore.Intent.LogView
    }
}

/**
 * Although the return type allows null, every branch yields an output, so no label is currently
 * filtered out.
 */
val LABEL_TO_OUTPUT: ContentStore.Label.() -> ContentView.Output? = {
    when (val label = this) {
        is ContentStore.Label.UnexpectedError -> ContentView.Output.UnexpectedError(label.code)
        ContentStore.Label.UserSessionExpired -> ContentView.Output.UserSessionExpired
        ContentStore.Label.RequestTimedOut -> ContentView.Output.RequestTimedOut
        is ContentStore.Label.IllegalOperationError -> ContentView.Output.IllegalOperationError(label.reason)
    }
}
