/*
 * Defines the MVI contract for the login screen. Model is the state the view renders, and Event is
 * what the view emits from user input. Output lists one-off results such as validation errors,
 * timeouts and reset confirmation.
 */
package es.dratetor.tiivii.core.features.user.login.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.image.ViewModel
import es.dratetor.tiivii.core.modules.game.model.GameModel

interface LoginView : MviView<LoginView.Model, LoginView.Event> {

    /**
     * Optional fields such as isGuestModeAvailable, loginConfig and the images let the view render
     * before those values are known.
     */
    data class Model(
        val username: String?,
        val password: String?,
        val status: LoginModel.ViewModel.LoginStatus,
        val isGuestModeAvailable: Boolean?,
        val availableLanguages: List<String>,
        val selectedLanguage: String,
        val loginConfig: LoginModel.ViewModel.LoginConfig?,
        val loginBackground: ViewModel.Image?,
        val logo: ViewModel.Image?
    )

    /**
     * LogIn and EnterAsGuest carry no data, so credentials must already have arrived through
     * SetUsername and SetPassword.
     */
    sealed class Event {
        data class SetUsername(val username: String) : Event()
        data class SetPassword(val password: String) : Event()
        data class ChangeLanguage(val language: String) : Event()
        object LogIn : Event()
        object EnterAsGuest : Event()
        /**
         * Carries the user name itself instead of relying on the Model's username.
         */
        data class ResetPassword(val user: String) : Event()
    }

    /**
     * Not one of MviView's type parameters; these are one-time results, not rendered state.
     */
    sealed class Output {
        object NonExistentUser : Output()
        object RequestTimedOut : Output()
        object InvalidCredentials : Output()
        object MissingUsername : Output()
        object MissingPassword : Output()
        object UnavailableLanguage : Output()

        // Emitted regardless of whether an account for the username exists.
        object PasswordResetRequested : Output()

        data class GameActionSent(val actionResult: GameModel.ViewModel.ActionResult) : Output()
        /**
         * The error code is passed as a String for display or logging.
         */
        data class UnexpectedError(val code: String) : Output()
        object GuestModeUnavailable : Output()
    }
}
