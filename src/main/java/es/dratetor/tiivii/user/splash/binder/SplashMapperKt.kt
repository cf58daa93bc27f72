/*
 * Maps between the splash view and its store: view events become store intents, store labels
 * become view outputs, and each store state becomes a view model.
 */
package es.dratetor.tiivii.user.splash.binder

import es.dratetor.tiivii.user.splash.store.SplashStore
import es.dratetor.tiivii.user.splash.store.SplashStore.Intent
import es.dratetor.tiivii.user.splash.store.SplashStore.Label
import es.dratetor.tiivii.user.splash.view.SplashView
import es.dratetor.tiivii.user.splash.view.SplashView.Event
import es.dratetor.tiivii.user.splash.view.SplashView.Model
import es.dratetor.tiivii.user.splash.view.SplashView.Output

/**
 * StoreAuth alone carries data; its two tokens pass unchanged into StoreLogin.
 */
internal val EVENT_TO_INTENT: (event: Event) -> Intent =
    { event ->
        when (event) {
            is Event.StoreAuth -> Intent.StoreLogin(
                accessToken = event.accessToken,
                refreshToken = event.refreshToken,
            )

            Event.GetFirstScreen -> Intent.GetFirstScreen
            Event.LogLoginView -> Intent.LogLoginView
        }
    }

/**
 * Label is sealed, so adding a subclass breaks compilation here until a branch maps it.
 */
internal val LABEL_TO_OUTPUT: (label: Label) -> Output =
    { label ->
        when (label) {
            Label.RequestTimedOut -> Output.RequestTimedOut
            Label.UserSessionExpired -> Output.UserSessionExpired
            is Label.GameActionSent -> Output.GameActionSent(actionResult = label.actionResult.toViewModel())
            is Label.UnexpectedError -> Output.UnexpectedError(code = label.code)
        }
    }

/**
 * Absent store values stay null in the model; a null auth makes both accessToken and refreshToken
 * null.
 */
internal val STATE_TO_MODEL: (SplashStore.State) -> SplashView.Model = { state ->
    Model(
        loadState = state.loadingNextScreen.toViewModel(),
        nextScreen = state.nextScreen?.toViewModel(),
        iosAppUrl = state.iosAppUrl,
        androidAppUrl = state.androidAppUrl,
        accessToken = state.auth?.accessToken,
        refreshToken = state.auth?.refreshToken,
        styles = state.styles?.toViewModel(),
        keycloakParams = state.keycloakParams?.toViewModel(),
    )
}
