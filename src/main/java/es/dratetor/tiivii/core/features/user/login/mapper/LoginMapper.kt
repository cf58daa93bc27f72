/*
 * Three function values translate between a login store and its view. STATE_TO_MODEL turns store
 * state into the model the view renders. EVENT_TO_INTENT turns user events into store intents.
 * LABEL_TO_OUTPUT turns one-off store labels into view outputs, so data flows from view events to
 * the store and back as models and outputs.
 */
package es.dratetor.tiivii.core.features.user.login.mapper

import es.dratetor.tiivii.core.features.user.login.store.LoginStore
import es.dratetor.tiivii.core.features.user.login.view.LoginView

/**
 * Config, background and logo are converted only when present; a null in the state stays null in
 * the model.
 */
val STATE_TO_MODEL: (LoginStore.State) -> LoginView.Model = { state ->
    LoginView.Model(
        username = state.username,
        password = state.password,
        status = state.status.toViewModel(),
        isGuestModeAvailable = state.isGuestModeAvailable,
        availableLanguages = state.availableLanguages,
        selectedLanguage = state.selectedLanguage,
        loginConfig = state.loginConfig?.toViewModel(),
        loginBackground = state.loginBackground?.toViewModel(),
        logo = state.logo?.toViewModel()
    )
}

/**
 * This when has no else branch, so it compiles only while every event type has a case here.
 */
val EVENT_TO_INTENT: (LoginView.Event) -> LoginStore.Intent = { event ->
    when (event) {
        is LoginView.Event.SetUsername -> LoginStore.Intent.SetUsername(event.username)
        is LoginView.Event.SetPassword -> LoginStore.Intent.SetPassword(event.password)
        is LoginView.Event.ChangeLanguage -> LoginStore.Intent.ChangeLanguage(event.language)
        LoginView.Event.EnterAsGuest -> LoginStore.Intent.EnterAsGuest
        LoginView.Event.LogIn -> LoginStore.Intent.LogIn
        is LoginView.Event.ResetPassword -> LoginStore.Intent.ResetPassword(event.user)
    }
}

/**
 * Only UnexpectedError and GameActionSent pass data on; UnavailableLanguage is matched by type,
 * but none of its fields reach the output.
 */
val LABEL_TO_OUTPUT: (LoginStore.Label) -> LoginView.Output = { label ->
    when (label) {
        LoginStore.Label.GuestModeUnavailable -> LoginView.Output.GuestModeUnavailable
        LoginStore.Label.InvalidCredentials -> LoginView.Output.InvalidCredentials
        LoginStore.Label.MissingPassword -> LoginView.Output.MissingPassword
        LoginStore.Label.MissingUsername -> LoginView.Output.MissingUsername
        LoginStore.Label.NonExistentUser -> LoginView.Output.NonExistentUser
        is LoginStore.Label.UnavailableLanguage -> LoginView.Output.UnavailableLanguage
        is LoginStore.Label.UnexpectedError -> LoginView.Output.UnexpectedError(label.code)
        LoginStore.Label.PasswordResetRequested -> LoginView.Output.PasswordResetRequested
        is LoginStore.Label.GameActionSent -> LoginView.Output.GameActionSent(
            actionResult = label.actionResult.toViewModel()
        )
        LoginStore.Label.RequestTimedOut -> LoginView.Output.RequestTimedOut
    }
}
