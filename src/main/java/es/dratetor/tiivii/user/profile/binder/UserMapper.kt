/*
 * Translates between the profile store and its view in three directions: store state becomes the
 * view's render model, view events become store intents, and store labels become view outputs.
 * Each lambda is a receiver-style function value with no shared state, so the binder can apply
 * them in any order and as often as needed. Rendering flows through STATE_TO_MODEL, user actions
 * through EVENT_TO_INTENT, and one-shot store results through LABEL_TO_OUTPUT.
 */
package es.dratetor.tiivii.user.profile.binder

import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.user.profile.store.UserStore
import es.dratetor.tiivii.user.profile.view.UserView
import es.dratetor.tiivii.user.role.Role

/**
 * Builds a fresh view model from every state field on each call; plain values pass through
 * unchanged, while collections and nested models go through their toViewModel converters.
 * Set-typed fields are rebuilt into a new HashSet, and ordered fields such as achievements,
 * rewards and products are mapped into lists so their order is kept. Nullable fields use safe
 * calls, so a null avatar, ranking, checkout or dashboard stays null in the view.
 */
internal val STATE_TO_MODEL: UserStore.State.() -> UserView.Model = {
    UserView.Model(
        loadingUser = loadingUser.toViewModel(),
        availableRoles = availableRoles.mapTo(HashSet(), Role::toViewModel),
        username = username,
        email = email,
        birthday = birthday,
        availableLanguages = availableLanguages,
        language = language,
        availableAvatars = availableAvatars.mapTo(HashSet(), AvatarModel.Model.Avatar::toViewModel),
        avatar = avatar?.toViewModel(),
        availableInterests = availableInterests.mapTo(HashSet(), Model.Interest::toViewModel),
        interests = interests.mapTo(HashSet(), Model.Interest::toViewModel),
        credentials = credentials,
        firstName = firstName,
        lastName = lastName,
        loadingUserStats = loadingUserStats.toViewModel(),
        ranking = ranking?.toViewModel(),
        achievements = achievements.map(GameModel.Model.Achievement::toViewModel),
        rewards = rewards.map { it.toViewModel() },
        loadingProducts = loadingProducts.toViewModel(),
        products = products.map { it.toViewModel() },
        userProducts = userProducts.map { it.toViewModel() },
        loadingProductCheckout = loadingProductCheckout.toViewModel(),
        latestProductCheckout = latestProductCheckout?.toViewModel(),
        acceptedLegalConditions = acceptedLegalConditions,
        loadingProductsDashboard = loadingProductsDashboard.toViewModel(),
        latestProductsDashboard = latestProductsDashboard?.toViewModel()
    )
}

/**
 * Because the when is used as the lambda's value it must cover every event without an else branch,
 * so adding a new view event fails to compile until it gets a matching intent here.
 */
internal val EVENT_TO_INTENT: UserView.Event.() -> UserStore.Intent = {
    when (this) {
        // Parameterless events are matched by equality rather than with is, and map to the store's
        // parameterless intent of the same name.
        UserView.Event.GetAvailableInterests -> UserStore.Intent.GetAvailableInterests
        UserView.Event.GetAvailableAvatars -> UserStore.Intent.GetAvailableAvatars
        is UserView.Event.UpdateInterest -> UserStore.Intent.UpdateInterests(interests.toSet().mapTo(HashSet()) { it.toModel() })
        is UserView.Event.UpdateLanguage -> UserStore.Intent.UpdateLanguage(language)
        is UserView.Event.UpdateAvatar -> UserStore.Intent.UpdateAvatar(avatar.toModel())
        is UserView.Event.UpdateCredentials -> UserStore.Intent.UpdateCredentials(oldCredentials, newCredentials)
        is UserView.Event.UpdateFirstName -> UserStore.Intent.UpdateFirstName(firstName)
        is UserView.Event.UpdateLastName -> UserStore.Intent.UpdateLastName(lastName)
        // Account deletion, reloads, logout and the profile-view log carry no data, so the store
        // alone decides what these intents do.
        UserView.Event.DeleteAccount -> UserStore.Intent.DeleteAccount
        UserView.Event.ReloadUserData -> UserStore.Intent.ReloadUserData
        UserView.Event.ReloadUserStats -> UserStore.Intent.ReloadUserStats
        UserView.Event.Logout -> UserStore.Intent.Logout
        UserView.Event.LogUserProfileView -> UserStore.Intent.LogUserProfileView
        is UserView.Event.PublishContent -> UserStore.Intent.PublishContent(contentId, payload)
        is UserView.Event.GetProductCheckout -> UserStore.Intent.GetProductCheckout(id, successUrl, cancelUrl)
        // Product reloading and paging of the user's products are separate intents, so loading
        // more does not reset the already loaded list.
        UserView.Event.ReloadProducts -> UserStore.Intent.ReloadProducts
        UserView.Event.LoadMoreUserProducts -> UserStore.Intent.LoadMoreUserProducts
        is UserView.Event.CheckCredentialsSecurity -> UserStore.Intent.CheckCredentialsSecurity(credentials)
        is UserView.Event.GetProductsDashboard -> UserStore.Intent.GetProductsDashboard(returnUrl)
    }
}

/**
 * Turns each one-shot store label into the matching view output; only the error code, the
 * publication grant flag and the illegal-operation reason are carried over, and every other label
 * maps to an output with the same name.
 */
internal val LABEL_TO_OUTPUT: UserStore.Label.() -> UserView.Output = {
    when (this) {
        is UserStore.Label.UnexpectedError -> UserView.Output.UnexpectedError(code)
        // As with events, the when is exhaustive, so a new store label needs a branch here before
        // the code compiles.
        UserStore.Label.UserSessionExpired -> UserView.Output.UserSessionExpired
        UserStore.Label.RequestTimedOut -> UserView.Output.RequestTimedOut
        UserStore.Label.LoggedOut -> UserView.Output.LoggedOut
        UserStore.Label.InvalidCredentials -> UserView.Output.InvalidCredentials
        // Both outcomes of the credentials security check are forwarded, so the view hears back
        // whether the credentials were judged insecure or secure.
        UserStore.Label.InsecureCredentials -> UserView.Output.InsecureCredentials
        UserStore.Label.SecureCredentials -> UserView.Output.SecureCredentials
        UserStore.Label.FirstNameUpdateFailed -> UserView.Output.FirstNameUpdateFailed
        UserStore.Label.LastNameUpdateFailed -> UserView.Output.LastNameUpdateFailed
        UserStore.Label.AvatarUpdateFailed -> UserView.Output.AvatarUpdateFailed
        UserStore.Label.InterestsUpdateFailed -> UserView.Output.InterestsUpdateFailed
        UserStore.Label.LanguageUpdateFailed -> UserView.Output.LanguageUpdateFailed
        UserStore.Label.CredentialsUpdateFailed -> UserView.Output.CredentialsUpdateFailed
        // Load and retrieval failures stay separate outputs, so the view can tell which request
        // failed.
        UserStore.Label.UserDataLoadFailed -> UserView.Output.UserDataLoadFailed
        UserStore.Label.AvatarsRetrievalFailed -> UserView.Output.AvatarsRetrievalFailed
        UserStore.Label.InterestsRetrievalFailed -> UserView.Output.InterestsRetrievalFailed
        UserStore.Label.NoUserLoggedIn -> UserView.Output.NoUserLoggedIn
        UserStore.Label.DeleteAccountFailed -> UserView.Output.DeleteAccountFailed
        UserStore.Label.AccountDeleted -> UserView.Output.AccountDeleted
        is UserStore.Label.ContentPublication -> UserView.Output.ContentPublication(granted)
        is UserStore.Label.IllegalOperationError -> UserView.Output.IllegalOperationError(reason)
    }
}
