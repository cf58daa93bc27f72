/*
 * Defines the contract of a signup screen built on MVIKotlin's MviView, which renders a Model
 * snapshot and emits Event values. Model holds sets of options (roles, languages, avatars,
 * interests), the user's current field values, and an optional set of Output results. Events ask
 * for option lists, change one field at a time, add or remove interests, or submit the signup.
 * Output values reach the view only through Model.errors.
 */
package es.dratetor.tiivii.user.signup.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.user.role.RoleViewModel

interface SignupView : MviView<SignupView.Model, SignupView.Event> {

  /**
   * Properties without defaults, such as randomUsername, role and email, must be passed on every
   * construction, even when the value is null; the sets and isDataCollectionAllowed can be left
   * out.
   */
  data class Model(
    val availableRoles: Set<RoleViewModel> = emptySet(),
    val availableLanguages: Set<String> = emptySet(),
    val availableAvatars: Set<AvatarModel.ViewModel.Avatar> = emptySet(),
    val availableInterests: Set<ViewModel.Interest> = emptySet(),
    val randomUsername: String?,
    val role: RoleViewModel?,
    val username: String?,
    val avatar: AvatarModel.ViewModel.Avatar?,
    val language: String?,
    val credentials: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val birthday: String?,
    val interests: Set<ViewModel.Interest> = emptySet(),
    val legalConditions: String?,
    val isDataCollectionAllowed: Boolean = false,
    val errors: Set<Output>? = null
  )

  sealed class Event {
    object GetLanguages : Event()
    object GetAvatars : Event()
    object GetInterests : Event()
    data class SetEmail(val email: String) : Event()
    object GetLegalConditions : Event()
    /**
     * Carries no value, unlike SetUsername, which carries the text the user entered.
     */
    object RollUsername : Event()
    data class SetAvatar(val avatar: AvatarModel.ViewModel.Avatar) : Event()
    data class SetCredentials(val credentials: String) : Event()
    data class SetBirthday(val birthday: String) : Event()
    data class SetFirstName(val firstName: String) : Event()
    data class SetLastName(val lastName: String) : Event()
    data class SetUsername(val username: String) : Event()
    data class SetPreferredLanguage(val language: String) : Event()
    data class AddInterest(val interest: ViewModel.Interest) : Event()
    data class RemoveInterest(val interest: ViewModel.Interest) : Event()
    data class AcceptLegalConditions(val isDataCollectionAllowed: Boolean) : Event()
    object Signup : Event()
    object LogSignupView : Event()
  }

  /**
   * Output holds both failures and successes (ValidEmail, ValidUsername, UserCreated), yet it is
   * stored in Model.errors, so a non-empty set does not by itself mean that something failed.
   */
  sealed class Output {
    data class UnexpectedError(val code: String) : Output()
    data class IllegalOperationError(val reason: String) : Output()
    object RequestTimedOut : Output()
    object UserSessionExpired : Output()
    object InvalidEmail : Output()
    object ValidEmail : Output()
    object InvalidCredentials : Output()
    object InvalidBirthday : Output()
    object InvalidUsername : Output()
    object ValidUsername : Output()
    object InvalidFirstName : Output()
    object InvalidLastName : Output()
    object UserCreated : Output()
  }

}
