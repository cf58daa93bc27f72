/*
 * Function values that translate between the splash view and its store: view events become store
 * intents, and store labels become view outputs with payloads converted to the view-model shape.
 */
package es.dratetor.tiivii.core.features.splash.native_.mapper

import es.dratetor.tiivii.core.features.splash.native_.store.SplashStore
import es.dratetor.tiivii.core.features.splash.native_.view.SplashView

val EVENT_TO_INTENT: (SplashView.Event) -> SplashStore.Intent = { event ->
    when (event) {
        SplashView.Event.LogLoginView -> SplashStore.Intent.LogLoginView
    }
}

val LABEL_TO_OUTPUT: (SplashStore.Label) -> SplashView.Output = { label ->
    when (label) {
        is SplashStore.Label.NextScreen -> SplashView.Output.NextScreen(
            info = label.info.toViewModel()
        )
        is SplashStore.Label.UnexpectedError -> SplashView.Output.UnexpectedError(
            code = label.code
        )
        is SplashStore.Label.GameActionSent -> SplashView.Output.GameActionSent(
            actionResult = label.actionResult.toViewModel()
        )
        // Payload-free labels are matched as objects; the when has no else, so a new label needs a
        // branch here.
        SplashStore.Label.RequestTimedOut -> SplashView.Output.RequestTimedOut
        SplashStore.Label.UserSessionExpired -> SplashView.Output.UserSessionExpired
    }
}
