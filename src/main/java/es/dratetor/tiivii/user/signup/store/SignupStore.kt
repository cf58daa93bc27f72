/*
 * Declares the contract of an MVIKotlin store for user sign-up: callers send Intents, observe one
 * immutable State, and receive Labels as one-off results. The store is also an
 * InstanceKeeper.Instance, so an InstanceKeeper can retain it across configuration changes.
 * Actions are a separate internal channel for loading the choices the user picks from.
 */
package es.dratetor.tiivii.user.signup.store

import com.arkivanov.essenty.instancekeeper.InstanceKeeper
import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.interest.model.Model.Interest
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel.Model.Avatar
import es.dratetor.tiivii.user.role.Role

interface SignupStore : Store<SignupStore.Intent, SignupStore.State, SignupStore.Label>, InstanceKeeper.Instance {
    /**
     * Actions are not sent by callers. GetRoles has no matching Intent, so available roles can
     * only be loaded through this channel.
     */
    sealed class Action {
        object GetRoles : Action()
        object GetInterests : Action()
        object GetAvatars : Action()
        object GetLanguages : Action()
    }

    /**
     * Intents mostly set one sign-up field each. Avatars, interests and languages can also be
     * requested again here, alongside their Action counterparts.
     */
    sealed class Intent {
        object GetAvatars : Intent()
        object GetInterests : Intent()
        object GetLanguages : Intent()
        data class SetPreferredLanguage(val language: String) : Intent()
        object RollUsername : Intent()
        object GetLegalConditions : Intent()
        data class SetUsername(val username: String) : Intent()
        data class SetAvatar(val avatar: Avatar) : Intent()
        data class SetEmail(val email: String) : Intent()
        data class SetCredentials(val credentials: String) : Intent()
        data class SetBirthday(val birthday: String) : Intent()
        data class SetFirstName(val firstName: String) : Intent()
        data class SetLastName(val lastName: String) : Intent()
        data class AddInterest(val interest: Interest) : Intent()
        data class RemoveInterest(val interest: Interest) : Intent()
        data class AcceptLegalConditions(val isDataCollectionAllowed: Boolean) : Intent()
        object SignUp : Intent()
        object LogSignupView : Intent()
    }

    /**
     * Every field has a default, so State() is the starting value before any data is loaded. The
     * available sets hold the offered choices, while the nullable fields hold the user's own
     * picks. Because errors is nullable, null and an empty set are distinct values.
     */
    data class State(
        val availableRoles: Set<Role> = emptySet(),
        val availableLanguages: Set<String> = emptySet(),
        val availableAvatars: Set<Avatar> = emptySet(),
        val availableInterests: Set<Interest> = emptySet(),
        val randomUsername: String? = null,
        val role: Role? = null,
        val username: String? = null,
        val avatar: Avatar? = null,
        val language: String? = null,
        val credentials: String? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val email: String? = null,
        val birthday: String? = null,
        val interests: Set<Interest> = emptySet(),
        val legalConditions: String? = null,
        val isDataCollectionAllowed: Boolean = false,
        val errors: Set<Label>? = null
    )

    /**
     * Labels report successes as well as failures: ValidEmail, ValidUsername and UserCreated sit
     * beside the Invalid variants. UnexpectedError and IllegalOperationError carry a text detail.
     */
    sealed class Label {
        data class UnexpectedError(val code: String) : Label()
        data class IllegalOperationError(val reason: String) : Label()
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        object InvalidEmail : Label()
        object ValidEmail : Label()
        object InvalidCredentials : Label()
        object InvalidBirthday : Label()
        object InvalidUsername : Label()
        object ValidUsername : Label()
        object InvalidFirstName : Label()
        object InvalidLastName : Label()
        object UserCreated : Label()
    }
}
