/*
 * Declares the contract of an MVIKotlin store for the login screen. Callers send Intent values,
 * observe State, and receive Label values as one-off events such as errors, timeouts or
 * confirmations. Action sits alongside these but is not one of the store's type parameters.
 */
package es.dratetor.tiivii.core.features.user.login.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.image.Model
import es.dratetor.tiivii.core.modules.game.model.GameModel

interface LoginStore : Store<LoginStore.Intent, LoginStore.State, LoginStore.Label> {

    // ---------------------------------------------- Intent ---------------------------------------------------

    sealed class Intent {
        data class SetUsername(val username : String) : Intent()
        data class SetPassword(val password : String) : Intent()
        data class ChangeLanguage(val language: String) : Intent()
        object LogIn : Intent()
        object EnterAsGuest : Intent()
        /**
         * Unlike LogIn, which carries no data, this intent holds the user string itself.
         */
        data class ResetPassword(val user : String) : Intent()
    }

    // ---------------------------------------------- State ----------------------------------------------------

    data class State(
        val username : String?,
        val isUsernameValid : Boolean?,
        val currentUsernameCheck : Int,
        val password : String?,
        val status : LoginModel.Model.LoginStatus,
        val isGuestModeAvailable : Boolean?,
        val availableLanguages : List<String>,
        val selectedLanguage : String,
        val loginConfig: LoginModel.Model.LoginConfig?,
        val loginBackground : Model.Image?,
        val logo : Model.Image?
    )

    // ----------------------------------------------- Label ---------------------------------------------------

    sealed class Label {
        /**
         * Labels are emitted as events rather than kept in State. Seven are data-less objects,
         * while three carry a payload.
         */
        object NonExistentUser : Label()
        object InvalidCredentials : Label()
        object MissingUsername : Label()
        object MissingPassword : Label()
        object GuestModeUnavailable : Label()
        object PasswordResetRequested : Label()
        data class GameActionSent(val actionResult: GameModel.Model.ActionResult) : Label()
        data class UnavailableLanguage(val language: String) : Label()
        data class UnexpectedError(val code: String) : Label()
        object RequestTimedOut : Label()
    }

    /**
     * Because Action is not a Store type parameter, it never passes through the store's public
     * intent or label streams.
     */
    sealed class Action {
        object GetGuestModeStatus : Action()
        object GetBackground : Action()
        object GetAvailableLanguages : Action()
    }
}
