/*
 * Converts between the catalogue store and the catalogue view through three function values: store
 * state becomes the view's render model, view events become store intents, and store labels become
 * view outputs. Each is a lambda that keeps no state, so each can be applied any number of times
 * and in any order.
 */
package es.dratetor.tiivii.core.features.catalogue.binder

import es.dratetor.tiivii.core.features.catalogue.store.CatalogueStore
import es.dratetor.tiivii.core.features.catalogue.view.CatalogueView

/**
 * Nullable store fields pass through as null via ?., so the view sees null until the store fills
 * them in. Sort objects are reduced to their id, both for selectedSort and for each entry of
 * defaultOrders.
 */
val STATE_TO_MODEL: (CatalogueStore.State) -> CatalogueView.Model = { state ->
    CatalogueView.Model(
        nodeTree = state.nodeTree?.toViewModel(),
        selectedNode = state.selectedNode?.toViewModel(),
        areNodesLoading = state.nodesLoadState.toViewModel(),
        nodeContents = state.nodeContents?.toViewModel(),
        selectedContent = state.selectedContent?.toViewModel(),
        hasMoreContents = state.hasMoreContent,
        queryFilter = state.queryFilter,
        selectedSort = state.selectedSort?.id,
        availableSorts = state.defaultOrders?.map { it.id },
        areContentsLoading = state.contentsLoadState.toViewModel()
    )
}

/**
 * Each event maps to the intent of the same name and carries its payload unchanged. Because the
 * when is the lambda's result and has no else branch, it must cover every Event case, so a new
 * event type will not compile until it is mapped here.
 */
val EVENT_TO_INTENT: (CatalogueView.Event) -> CatalogueStore.Intent = { event ->
    when (event) {
        is CatalogueView.Event.LoadNode -> CatalogueStore.Intent.LoadNode(event.coordinates)
        is CatalogueView.Event.Search -> CatalogueStore.Intent.Search(event.query)
        CatalogueView.Event.ClearSearch -> CatalogueStore.Intent.ClearSearch
        is CatalogueView.Event.Sort -> CatalogueStore.Intent.Sort(event.sortId)
        CatalogueView.Event.Reload -> CatalogueStore.Intent.Reload
        CatalogueView.Event.LoadMoreContent -> CatalogueStore.Intent.LoadMoreContent
        is CatalogueView.Event.SelectContent -> CatalogueStore.Intent.SelectContent(event.coordinates)
        CatalogueView.Event.DeselectContent -> CatalogueStore.Intent.DeselectContent
        CatalogueView.Event.LogCatalogueView -> CatalogueStore.Intent.LogCatalogueView
        is CatalogueView.Event.AddToFavorites -> CatalogueStore.Intent.AddToFavorites(event.coordinates)
        is CatalogueView.Event.RemoveFromFavorites -> CatalogueStore.Intent.RemoveFromFavorites(event.coordinates)
    }
}

/**
 * This is the same exhaustive one-to-one mapping, applied to one-off labels. Only GameActionSent
 * converts its payload; the others pass code or reason through as is.
 */
val LABEL_TO_OUTPUT: (CatalogueStore.Label) -> CatalogueView.Output = { label ->
    when (label) {
        is CatalogueStore.Label.UnexpectedError -> CatalogueView.Output.UnexpectedError(label.code)
        is CatalogueStore.Label.GameActionSent -> CatalogueView.Output.GameActionSent(label.actionResult.toViewModel())
        CatalogueStore.Label.UserSessionExpired -> CatalogueView.Output.UserSessionExpired
        CatalogueStore.Label.RequestTimedOut -> CatalogueView.Output.RequestTimedOut
        is CatalogueStore.Label.IllegalOperationError -> CatalogueView.Output.IllegalOperationError(label.reason)
    }
}
