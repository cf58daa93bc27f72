/*
 * Runs the signup form as an MVIKotlin store. Bootstrap actions and UI intents reach
 * DefaultExecutor, which calls the use cases and turns each outcome into Result messages through
 * dispatch, or into one-off Labels through publish. DefaultReducer is the only place the State
 * changes, and each Result copies one or two fields. A validation problem is both published as a
 * Label and recorded in the state's errors set, and a later valid value removes it again. Failed
 * Success/Failure outcomes go to ErrorService.handleError with three callbacks: an expired
 * session, a timeout and any other error.
 */
package es.dratetor.tiivii.user.signup.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.usecase.GetAvailableAvatars
import es.dratetor.tiivii.core.usecase.GetAvailableInterests
import es.dratetor.tiivii.core.usecase.GetAvailableRoles
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.legal.usecase.GetLatestLegalConditions
import es.dratetor.tiivii.user.role.Role
import es.dratetor.tiivii.user.signup.usecase.AreCredentialsValid
import es.dratetor.tiivii.user.signup.usecase.CreateUser
import es.dratetor.tiivii.user.signup.usecase.GetAvailableLanguages
import es.dratetor.tiivii.user.signup.usecase.GetDefaultLanguage
import es.dratetor.tiivii.user.signup.usecase.GetRandomUsername
import es.dratetor.tiivii.user.signup.usecase.GetRole
import es.dratetor.tiivii.user.signup.usecase.IsBirthdayValid
import es.dratetor.tiivii.user.signup.usecase.IsEmailValid
import es.dratetor.tiivii.user.signup.usecase.IsNameValid
import es.dratetor.tiivii.user.signup.usecase.IsUsernameValid
import org.kodein.di.instance

/**
 * Only create() is public. Each call builds a separate store with its own executor, while all
 * stores share the stateless DefaultReducer.
 */
internal class SignupStoreFactory(
    private val storeFactory: StoreFactory
) {
    /**
     * Resolved from the Kodein container through a property delegate. Every failure branch in the
     * executor routes through it.
     */
    private val errorService: ErrorService by AndroidDi.diContainer.instance()
    /**
     * Read only by setBirthday, which looks up the signup mode each time it runs.
     */
    private val configService: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * The initial state is given positionally: the sets start empty, the nullable fields null and
     * the one Boolean false. The order must match SignupStore.State's constructor, so adding a
     * field there means editing this list. The bootstrapper loads roles, languages and avatars on
     * start. Interests are not loaded then; they arrive only when a GetInterests intent is sent.
     */
    fun create(): SignupStore =
        object :
            SignupStore,
            Store<SignupStore.Intent, SignupStore.State, SignupStore.Label> by storeFactory.create<SignupStore.Intent, SignupStore.Action, SignupStoreFactory.Result, SignupStore.State, SignupStore.Label>(
                name = "SignupStore",
                initialState = SignupStore.State(
                    emptySet(), emptySet(), emptySet(), emptySet(),
                    null, null, null, null, null, null, null, null, null, null,
                    emptySet(), null, false, emptySet()
                ),
                bootstrapper = SimpleBootstrapper(
                    SignupStore.Action.GetRoles,
                    SignupStore.Action.GetLanguages,
                    SignupStore.Action.GetAvatars
                ),
                executorFactory = { DefaultExecutor() },
                reducer = DefaultReducer
            ) {
            // Empty body, so calling this member changes no state and cancels no work.
            override fun onDestroy() {}
        }

    /**
     * Messages from the executor to DefaultReducer. They are private, so outside code can change
     * the state only through intents, and each subclass matches exactly one reducer branch.
     */
    private sealed class Result {
        class AvailableRoles(val roles: Set<Role>) : Result()
        class AvailableAvatars(val avatars: Set<AvatarModel.Model.Avatar>) : Result()
        class AvailableInterests(val interests: Set<Model.Interest>) : Result()
        /**
         * Carries the default language so that the list and the selected language change together.
         * Loading languages again therefore overwrites a language the user picked earlier.
         */
        class AvailableLanguages(val languages: Set<String>, val defaultLanguage: String) : Result()
        /**
         * The type is fully qualified because this nested class shares its simple name. The
         * reducer keeps only its text.
         */
        class LegalConditions(val legalConditions: es.dratetor.tiivii.user.legal.usecase.LegalConditions) : Result()
        class AddInterest(val interest: Model.Interest) : Result()
        class RemoveInterest(val interest: Model.Interest) : Result()
        class SetRole(val role: Role?) : Result()
        class SetUsername(val username: String) : Result()
        class SetPreferredLanguage(val language: String) : Result()
        class SetEmail(val email: String) : Result()
        class SetCredentials(val credentials: String) : Result()
        class SetBirthday(val birthday: String) : Result()
        class RandomUsername(val randomUsername: String) : Result()
        class SetAvatar(val avatar: AvatarModel.Model.Avatar) : Result()
        class AcceptLegalConditions(val isDataCollectionAllowed: Boolean) : Result()
        class FirstName(val name: String) : Result()
        class LastName(val name: String) : Result()
        /**
         * The Label itself serves as the key in the state's errors set, so adding the same Label
         * twice leaves one entry.
         */
        class AddError(val error: SignupStore.Label) : Result()
        class RemoveError(val error: SignupStore.Label) : Result()
    }

    private object DefaultReducer : Reducer<SignupStore.State, Result> {
        /**
         * Pure copy for every message. Interests are a set, so adding a duplicate or removing an
         * absent interest changes nothing. The errors field is nullable: AddError treats null as
         * empty, while RemoveError leaves null as null. For example, null plus
         * AddError(InvalidEmail) gives {InvalidEmail}, and a following RemoveError(InvalidEmail)
         * gives an empty set, not null.
         */
        override fun SignupStore.State.reduce(msg: Result) =
            when (msg) {
                is Result.AvailableRoles -> copy(availableRoles = msg.roles)
                is Result.AvailableAvatars -> copy(availableAvatars = msg.avatars)
                is Result.AvailableInterests -> copy(availableInterests = msg.interests)
                is Result.AvailableLanguages -> copy(availableLanguages = msg.languages, language = msg.defaultLanguage)
                is Result.LegalConditions -> copy(legalConditions = msg.legalConditions.text)
                is Result.AddInterest -> copy(interests = interests + msg.interest)
                is Result.RemoveInterest -> copy(interests = interests - msg.interest)
                is Result.SetRole -> copy(role = msg.role)
                is Result.SetUsername -> copy(username = msg.username)
                is Result.SetEmail -> copy(email = msg.email)
                is Result.SetCredentials -> copy(credentials = msg.credentials)
                is Result.SetBirthday -> copy(birthday = msg.birthday)
                is Result.RandomUsername -> copy(randomUsername = msg.randomUsername)
                is Result.SetAvatar -> copy(avatar = msg.avatar)
                is Result.AcceptLegalConditions -> copy(isDataCollectionAllowed = msg.isDataCollectionAllowed)
                is Result.FirstName -> copy(firstName = msg.name)
                is Result.LastName -> copy(lastName = msg.name)
                is Result.SetPreferredLanguage -> copy(language = msg.language)
                is Result.AddError -> copy(errors = (errors ?: setOf()) + msg.error)
                is Result.RemoveError -> copy(errors = errors?.minus(msg.error))
            }
    }

    /**
     * An inner class so its suspend handlers can reach errorService and configService. Each
     * handler awaits its use case and only then dispatches, so the state changes after the call
     * returns.
     */
    private inner class DefaultExecutor :
        SuspendExecutor<SignupStore.Intent, SignupStore.Action, SignupStore.State, Result, SignupStore.Label>() {
        /**
         * Handles the bootstrap actions. GetInterests is handled here too, although the
         * bootstrapper in create() never sends it.
         */
        override suspend fun executeAction(action: SignupStore.Action, getState: () -> SignupStore.State) {
            when (action) {
                SignupStore.Action.GetRoles -> getAvailableRoles()
                SignupStore.Action.GetInterests -> getAvailableInterests()
                SignupStore.Action.GetAvatars -> getAvailableAvatars()
                SignupStore.Action.GetLanguages -> getAvailableLanguages()
            }
        }

        override suspend fun executeIntent(
            intent: SignupStore.Intent,
            getState: () -> SignupStore.State
        ) {
            // Most intents delegate to one handler. The handlers that validate input store a value
            // only when it passes, so a rejected value leaves the previous valid one in the state.
            when (intent) {
                SignupStore.Intent.GetAvatars -> getAvailableAvatars()
                SignupStore.Intent.GetInterests -> getAvailableInterests()
                SignupStore.Intent.GetLanguages -> getAvailableLanguages()
                SignupStore.Intent.GetLegalConditions -> {
                    // Uses whatever language the state holds now. Before the languages have loaded
                    // this is null, and null is passed on as is.
                    val preferredLanguage = getState().language
                    getLegalConditions(preferredLanguage)
                }
                is SignupStore.Intent.AddInterest -> addInterest(intent.interest)
                is SignupStore.Intent.RemoveInterest -> removeInterest(intent.interest)
                is SignupStore.Intent.SetUsername -> setUsername(intent.username)

                // Fetches a suggestion into randomUsername only; it becomes the username only if
                // the UI sends it back through SetUsername.
                SignupStore.Intent.RollUsername -> rollUsername()
                is SignupStore.Intent.SetAvatar -> setAvatar(intent.avatar)
                is SignupStore.Intent.AcceptLegalConditions -> acceptLegalConditions(intent.isDataCollectionAllowed)
                is SignupStore.Intent.SetFirstName -> setFirstName(intent.firstName)
                is SignupStore.Intent.SetLastName -> setLastName(intent.lastName)
                is SignupStore.Intent.SetPreferredLanguage -> setPreferredLanguage(intent.language)
                is SignupStore.Intent.SetEmail -> setEmail(intent.email, getState().birthday)
                is SignupStore.Intent.SetCredentials -> setCredentials(intent.credentials)
                is SignupStore.Intent.SetBirthday -> setBirthday(intent.birthday)
                // Every field is read from the current state when SignUp arrives. The errors set
                // is not checked, and role, randomUsername and isDataCollectionAllowed are not
                // passed to CreateUser.
                SignupStore.Intent.SignUp -> signup(
                    getState().username,
                    getState().avatar,
                    getState().language,
                    getState().credentials,
                    getState().firstName,
                    getState().lastName,
                    getState().email,
                    getState().birthday,
                    getState().interests
                )
                // Sends the page-view analytics event.
                SignupStore.Intent.LogSignupView -> logSignupView()
            }
        }

        /**
         * Builds the event with the single key/value pair page = signUp and sends it by invoking
         * the LogEvent instance.
         */
        private suspend fun logSignupView() {
            LogEvent(
                AnalyticsModel.Action.PageView, keyValue = "page" to "signUp"
            )()
        }

        /**
         * This use case returns the roles directly, so there is no failure branch and nothing is
         * published.
         */
        suspend fun getAvailableRoles() {
            val availableRoles = GetAvailableRoles()()
            dispatch(
                Result.AvailableRoles(availableRoles)
            )
        }

        suspend fun getAvailableAvatars() {
            // Scoped with ComponentId.SIGNUP. On failure the avatar set stays as it was, empty if
            // this is the bootstrap call.
            when (val outcome = GetAvailableAvatars().invokeWith(ComponentId.SIGNUP)) {
                is Success -> dispatch(Result.AvailableAvatars(outcome.value))
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    { publish(SignupStore.Label.UnexpectedError(outcome.error.code)) }
                )
            }
        }

        suspend fun getAvailableInterests() {
            when (val outcome = GetAvailableInterests().invokeWith(ComponentId.SIGNUP)) {
                is Success -> dispatch(Result.AvailableInterests(outcome.value))
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    { publish(SignupStore.Label.UnexpectedError(outcome.error.code)) }
                )
            }
        }

        /**
         * Makes two sequential calls but a single dispatch, so subscribers never see the list
         * without its default language.
         */
        suspend fun getAvailableLanguages() {
            val availableLanguages = GetAvailableLanguages()()
            val defaultLanguage = GetDefaultLanguage()()
            dispatch(Result.AvailableLanguages(availableLanguages, defaultLanguage))
        }

        /**
         * Shared by the GetLegalConditions intent and setPreferredLanguage. On failure the
         * previous conditions text stays in the state.
         */
        suspend fun getLegalConditions(selectedLanguage: String?) {
            when (val outcome = GetLatestLegalConditions(selectedLanguage)()) {
                is Success -> dispatch(Result.LegalConditions(outcome.value))
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    { publish(SignupStore.Label.UnexpectedError(outcome.error.code)) }
                )
            }
        }

        /**
         * No validation; the reducer's set semantics absorb duplicates.
         */
        private fun addInterest(interest: Model.Interest) {
            dispatch(
                Result.AddInterest(interest)
            )
        }

        private fun removeInterest(interest: Model.Interest) {
            dispatch(
                Result.RemoveInterest(interest)
            )
        }

        /**
         * A valid username clears InvalidUsername and publishes ValidUsername. A blank or taken
         * name publishes InvalidUsername and records it in errors.
         */
        suspend fun setUsername(username: String) {
            // The set, remove and publish steps run in that order on success, so ValidUsername is
            // emitted after the state already holds the name.
            when (val outcome = IsUsernameValid(username)()) {
                is Success -> {
                    dispatch(Result.SetUsername(username))
                    dispatch(Result.RemoveError(SignupStore.Label.InvalidUsername))
                    publish(SignupStore.Label.ValidUsername)
                }
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    {
                        // Only BlankUsername and UsernameInUse are recorded in errors. An
                        // unavailable check publishes UnexpectedError and leaves errors and the
                        // stored username untouched.
                        when (val error = outcome.error) {
                            is IsUsernameValid.Error.UsernameCheckUnavailable -> publish(SignupStore.Label.UnexpectedError(error.code))
                            IsUsernameValid.Error.BlankUsername,
                            IsUsernameValid.Error.UsernameInUse -> {
                                publish(SignupStore.Label.InvalidUsername)
                                dispatch(Result.AddError(SignupStore.Label.InvalidUsername))
                            }
                        }
                    }
                )
            }
        }

        /**
         * The conditions are fetched and dispatched before the language itself. If the fetch
         * fails, the language is still set, and the old conditions text stays.
         */
        suspend fun setPreferredLanguage(language: String) {
            getLegalConditions(language)
            dispatch(Result.SetPreferredLanguage(language))
        }

        /**
         * The email check needs the birthday taken from the state, so SetBirthday must succeed
         * before SetEmail. Otherwise the MissingRequiredBirthday branch below runs and the email
         * is not stored.
         */
        suspend fun setEmail(email: String, birthday: String?) {
            when (val outcome = IsEmailValid(email, birthday)()) {
                is Success -> {
                    dispatch(Result.SetEmail(email))
                    dispatch(Result.RemoveError(SignupStore.Label.InvalidEmail))
                    publish(SignupStore.Label.ValidEmail)
                }
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    {
                        when (val error = outcome.error) {
                            is IsEmailValid.Error.EmailCheckUnavailable -> publish(SignupStore.Label.UnexpectedError(error.code))
                            IsEmailValid.Error.BlankEmail,
                            IsEmailValid.Error.EmailInUse -> {
                                publish(SignupStore.Label.InvalidEmail)
                                dispatch(Result.AddError(SignupStore.Label.InvalidEmail))
                            }
                            // Goes through handleStoreStateError rather than a field error.
                            // Nothing is added to errors, and the label carries the same message
                            // text.
                            IsEmailValid.Error.MissingRequiredBirthday -> {
                                val message = "No user birthday has been set. Email can't be checked without birthday"
                                errorService.handleStoreStateError(message) {
                                    publish(SignupStore.Label.IllegalOperationError(message))
                                }
                            }
                        }
                    }
                )
            }
        }

        /**
         * The check returns a plain Boolean, so there is no error-service path. Invalid
         * credentials are never stored, and the last valid ones remain.
         */
        suspend fun setCredentials(credentials: String) {
            if (AreCredentialsValid(credentials)()) {
                dispatch(Result.SetCredentials(credentials))
                dispatch(Result.RemoveError(SignupStore.Label.InvalidCredentials))
            } else {
                publish(SignupStore.Label.InvalidCredentials)
                dispatch(Result.AddError(SignupStore.Label.InvalidCredentials))
            }
        }

        /**
         * In Simple mode this returns early and publishes IllegalOperationError. The stored birthday
         * and role stay as they were.
         */
        suspend fun setBirthday(birthday: String) {
            // Read on every call, so the current configuration decides whether a birthday is
            // accepted.
            val signupMode = configService.coreConfig.signup.mode
            // The simple signup mode does not collect a birthday
            if (signupMode is ConfigModel.Model.SignupConfig.Mode.Simple) {
                // The mode's string form is part of the message handed to errorService and carried
                // by the label.
                val error = "Signup mode is $signupMode. On this mode SetBirthday operation is not available"
                errorService.handleStoreStateError(error) {
                    publish(SignupStore.Label.IllegalOperationError(error))
                }
                return
            }
            // An invalid format is rejected before GetRole is called, and the rejected birthday is
            // never stored.
            if (!IsBirthdayValid(birthday)()) {
                publish(SignupStore.Label.InvalidBirthday)
                dispatch(Result.AddError(SignupStore.Label.InvalidBirthday))
                return
            }
            // The role is derived from the birthday, so both are stored only when that derivation
            // succeeds.
            when (val outcome = GetRole(birthday)()) {
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    {
                        // Only InvalidAge is turned into a field error. Any other error that
                        // reaches this callback publishes nothing and leaves the state unchanged.
                        if (outcome.error == GetRole.Error.InvalidAge) {
                            publish(SignupStore.Label.InvalidBirthday)
                            dispatch(Result.AddError(SignupStore.Label.InvalidBirthday))
                        }
                    }
                )
                is Success -> {
                    // The error is cleared first, then role and birthday are set. After this step
                    // the next SetEmail can pass the birthday check.
                    dispatch(Result.RemoveError(SignupStore.Label.InvalidBirthday))
                    dispatch(Result.SetRole(outcome.value))
                    dispatch(Result.SetBirthday(birthday))
                }
            }
        }

        /**
         * On failure the previous randomUsername stays. On success it replaces it, even when the
         * value is the same.
         */
        suspend fun rollUsername() {
            when (val outcome = GetRandomUsername()()) {
                is Success -> dispatch(Result.RandomUsername(outcome.value))
                is Failure -> errorService.handleError(
                    outcome.error,
                    { publish(SignupStore.Label.UserSessionExpired) },
                    { publish(SignupStore.Label.RequestTimedOut) },
                    { publish(SignupStore.Label.UnexpectedError(outcome.error.code)) }
                )
            }
        }

        /**
         * Stored without validation. Note that signup passes the avatar but not the role derived
         * elsewhere.
         */
        private fun setAvatar(avatar: AvatarModel.Model.Avatar) {
            dispatch(
                Result.SetAvatar(avatar)
            )
        }

        /**
         * Keeps only the data-collection flag, which signup does not send to CreateUser.
         */
        private fun acceptLegalConditions(dataCollectionAllowed: Boolean) {
            dispatch(
                Result.AcceptLegalConditions(dataCollectionAllowed)
            )
        }

        /**
         * Shares IsNameValid with setLastName but records its own InvalidFirstName error, so the
         * two fields are tracked separately.
         */
        suspend fun setFirstName(firstName: String) {
            if (IsNameValid(firstName)()) {
                dispatch(Result.FirstName(firstName))
                dispatch(Result.RemoveError(SignupStore.Label.InvalidFirstName))
            } else {
                publish(SignupStore.Label.InvalidFirstName)
                dispatch(Result.AddError(SignupStore.Label.InvalidFirstName))
            }
        }

        /**
         * Same flow as setFirstName, keyed on InvalidLastName.
         */
        suspend fun setLastName(lastName: String) {
            if (IsNameValid(lastName)()) {
                dispatch(Result.LastName(lastName))
                dispatch(Result.RemoveError(SignupStore.Label.InvalidLastName))
            } else {
                publish(SignupStore.Label.InvalidLastName)
                dispatch(Result.AddError(SignupStore.Label.InvalidLastName))
            }
        }

        /**
         * Every argument except interests may be null, because fields that never passed validation
         * stay null in the state. Checking for missing values is left to CreateUser.
         */
        suspend fun signup(
            username: String?,
            avatar: AvatarModel.Model.Avatar?,
            language: String?,
            credentials: String?,
            firstName: String?,
            lastName: String?,
            email: String?,
            birthday: String?,
            interests: Set<Model.Interest>
        ) {
            // Success only publishes UserCreated and leaves the form state as it is. An expired
            // session publishes UserSessionExpired, a timeout RequestTimedOut, and every other error
            // UnexpectedError with its code.
            when (val outcome = CreateUser(
                username = username,
                avatar = avatar,
                language = language,
                credentials = credentials,
                firstName = firstName,
                lastName = lastName,
                email = email,
                birthday = birthday,
                interests = interests
            )()) {
                is Success -> publish(SignupStore.Label.UserCreated)
                is Failure -> errorService.handleError(
                    outcome.error,
                    sessionExpiredAction = { publish(SignupStore.Label.UserSessionExpired) },
                    requestTimeoutAction = { publish(SignupStore.Label.RequestTimedOut) }
                ) { publish(SignupStore.Label.UnexpectedError(outcome.error.code)) }
            }
        }
    }
}
