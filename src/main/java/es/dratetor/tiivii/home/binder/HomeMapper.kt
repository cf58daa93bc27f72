/*
 * Conversion functions the home binder uses to move between view and store types: state to model,
 * event to intent and label to output.
 */
package es.dratetor.tiivii.home.binder

import es.dratetor.tiivii.home.store.HomeStore
import es.dratetor.tiivii.home.view.HomeView

/**
 * The loaded screen passes through unchanged, and each widget is converted on its own, keeping the
 * list order.
 */
val STATE_TO_MODEL: (HomeStore.State) -> HomeView.Model = { state ->
    HomeView.Model(
        state.loadedScreen,
        state.screenWidgets.map { it.toViewModel() },
    )
}

/**
 * This when has no else branch, so it covers every event type. Any new event must be mapped here
 * before the code compiles.
 */
val EVENT_TO_INTENT: (HomeView.Event) -> HomeStore.Intent = { event ->
    when (event) {
        is HomeView.Event.LoadScreen -> HomeStore.Intent.LoadWidgets(event.id)
        HomeView.Event.LogHomeView -> HomeStore.Intent.LogHomeView
        HomeView.Event.LoadDefaultScreen -> HomeStore.Intent.LoadDefaultScreen
        is HomeView.Event.AddToFavorites -> HomeStore.Intent.AddToFavorites(event.contentId)
        is HomeView.Event.RemoveFromFavorites -> HomeStore.Intent.RemoveFromFavorites(event.contentId)
        is HomeView.Event.LogSelectItem -> HomeStore.Intent.LogSelectItem(event.contentId)
    }
}

val LABEL_TO_OUTPUT: (HomeStore.Label) -> HomeView.Output = { label ->
    when (label) {
        HomeStore.Label.UserSessionExpired -> HomeView.Output.UserSessionExpired
        is HomeStore.Label.UnexpectedError -> HomeView.Output.UnexpectedError(label.code)
        is HomeStore.Label.GameActionSent -> HomeView.Output.GameActionSent(label.actionResult.toViewModel())
        HomeStore.Label.RequestTimedOut -> HomeView.Output.RequestTimedOut
    }
}
