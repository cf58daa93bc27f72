/*
 * Converts between the signup view's contract and the signup store's contract, for SignupBinder's
 * three bindings. Store states become render models, view events become store intents, and store
 * labels become view outputs. Each mapping is an exhaustive when expression, so a new Event or
 * Label subtype will not compile until it gets a branch.
 */
package es.dratetor.tiivii.user.signup.binder

import es.dratetor.tiivii.user.signup.store.SignupStore.Intent
import es.dratetor.tiivii.user.signup.store.SignupStore.Label
import es.dratetor.tiivii.user.signup.store.SignupStore.State
import es.dratetor.tiivii.user.signup.view.SignupView.Event
import es.dratetor.tiivii.user.signup.view.SignupView.Model
import es.dratetor.tiivii.user.signup.view.SignupView.Output

/**
 * Copies each state field into the model and passes role, avatar and interest objects through
 * toViewModel. Collections are rebuilt as HashSets, so view models that compare equal collapse
 * into one entry. Nullable role, avatar and errors stay null rather than becoming empty.
 */
val STATE_TO_MODEL: State.() -> Model = {
    Model(
        availableRoles = availableRoles.mapTo(HashSet()) { it.toViewModel() },
        availableLanguages = availableLanguages,
        availableAvatars = availableAvatars.mapTo(HashSet()) { it.toViewModel() },
        availableInterests = availableInterests.mapTo(HashSet()) { it.toViewModel() },
        randomUsername = randomUsername,

        role = role?.toViewModel(),
        username = username,
        avatar = avatar?.toViewModel(),
        language = language,
        credentials = credentials,
        firstName = firstName,
        lastName = lastName,
        email = email,
        birthday = birthday,
        interests = interests.mapTo(HashSet()) { it.toViewModel() },
        legalConditions = legalConditions,
        isDataCollectionAllowed = isDataCollectionAllowed,
        errors = errors?.mapTo(HashSet()) {
            // Errors held in state reuse the label mapping. For example, a stored
            // Label.InvalidEmail appears in the model as Output.InvalidEmail, the same type the
            // view receives as a one-shot output.
            LABEL_TO_OUTPUT(it)
        }
    )
}

/**
 * Avatar and interest payloads are turned back into store models with toModel; every other payload
 * passes through unchanged.
 */
val EVENT_TO_INTENT: (Event) -> Intent = { event ->
    when (event) {
        is Event.SetUsername -> Intent.SetUsername(event.username)
        is Event.SetAvatar -> Intent.SetAvatar(event.avatar.toModel())
        is Event.SetFirstName -> Intent.SetFirstName(event.firstName)
        is Event.SetLastName -> Intent.SetLastName(event.lastName)
        is Event.AcceptLegalConditions -> Intent.AcceptLegalConditions(event.isDataCollectionAllowed)
        // Parameterless events and intents are singleton objects matched by equality, so these
        // branches need no is check.
        Event.Signup -> Intent.SignUp
        Event.RollUsername -> Intent.RollUsername
        is Event.SetEmail -> Intent.SetEmail(event.email)
        is Event.SetCredentials -> Intent.SetCredentials(event.credentials)
        is Event.SetBirthday -> Intent.SetBirthday(event.birthday)
        Event.GetAvatars -> Intent.GetAvatars
        Event.GetInterests -> Intent.GetInterests
        is Event.AddInterest -> Intent.AddInterest(event.interest.toModel())
        is Event.RemoveInterest -> Intent.RemoveInterest(event.interest.toModel())
        Event.GetLanguages -> Intent.GetLanguages
        Event.GetLegalConditions -> Intent.GetLegalConditions
        is Event.SetPreferredLanguage -> Intent.SetPreferredLanguage(event.language)
        Event.LogSignupView -> Intent.LogSignupView
    }
}

/**
 * Maps each store label to the output of the same name. Only UnexpectedError and
 * IllegalOperationError carry data across, as their code and reason.
 */
val LABEL_TO_OUTPUT: (Label) -> Output = { label ->
    when (label) {
        is Label.UnexpectedError -> Output.UnexpectedError(label.code)
        Label.InvalidEmail -> Output.InvalidEmail
        Label.InvalidCredentials -> Output.InvalidCredentials
        Label.InvalidBirthday -> Output.InvalidBirthday
        Label.InvalidUsername -> Output.InvalidUsername
        Label.UserCreated -> Output.UserCreated
        Label.InvalidFirstName -> Output.InvalidFirstName
        Label.InvalidLastName -> Output.InvalidLastName
        Label.RequestTimedOut -> Output.RequestTimedOut
        Label.UserSessionExpired -> Output.UserSessionExpired
        is Label.IllegalOperationError -> Output.IllegalOperationError(label.reason)
        Label.ValidEmail -> Output.ValidEmail
        Label.ValidUsername -> Output.ValidUsername
    }
}
