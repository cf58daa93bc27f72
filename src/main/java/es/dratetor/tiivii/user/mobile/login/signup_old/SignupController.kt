/*
 * Connects a signup view to a SignupFragment and to replaceable callback properties.
 * SignupController builds a View whose renderer compares each new model with the previous one
 * field by field. Changed errors, avatars, interests, usernames, conditions and languages go to
 * the nullable callbacks, while roles, role and language go straight to the fragment. Outputs from
 * the view reach handleOutput.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.signup.view.SignupView

class SignupController(private val fragment: SignupFragment) {

    /**
     * Each callback defaults to a no-op lambda. Setting one to null makes its binder skip through
     * the safe call.
     */
    var setAvatars: ((Set<AvatarModel.ViewModel.Avatar>) -> Unit)? = {}
    var setInterest: ((Set<ViewModel.Interest>) -> Unit)? = {}
    var setRandomUsername: ((String) -> Unit)? = {}
    var setConditions: ((String?) -> Unit)? = {}
    var setLanguages: ((Set<String>) -> Unit)? = {}
    var setErrors: ((Set<SignupView.Output>?) -> Unit)? = {}

    val view = View<SignupView.Event, SignupView.Model, SignupView.Output>(
        modelRenderer = buildModelRenderer(),
        outputHandler = ::handleOutput,
    )

    private fun handleOutput(output: SignupView.Output) {
        // Every branch is empty, so outputs have no effect here.
        when (output) {
            SignupView.Output.InvalidBirthday -> {

            }

            SignupView.Output.InvalidCredentials -> {

            }

            SignupView.Output.InvalidEmail -> {

            }

            SignupView.Output.InvalidFirstName -> {

            }

            SignupView.Output.InvalidLastName -> {

            }

            SignupView.Output.InvalidUsername -> {

            }

            is SignupView.Output.IllegalOperationError -> {

            }
            SignupView.Output.ValidEmail -> {

            }
            SignupView.Output.ValidUsername -> {

            }
            is SignupView.Output.UnexpectedError -> {

            }

            SignupView.Output.UserCreated -> {

            }

            SignupView.Output.RequestTimedOut -> {

            }
            SignupView.Output.UserSessionExpired -> {

            }
        }
    }


    /**
     * This reads view.currentModel on each access rather than keeping its own copy.
     */
    private val model: SignupView.Model?
        get() = view.currentModel

    // Each binder reacts only when its field of the model changes
    private fun buildModelRenderer(): ViewRenderer<SignupView.Model> = diff {

        diff(get = SignupView.Model::errors, set = {
            setErrors?.invoke(it)
        })

        // A change to the role list also dispatches RollUsername back into the view, which
        // requests a new random username each time roles change.
        diff(get = SignupView.Model::availableRoles, set = {
            fragment.setRoles(it)
            view.dispatch(SignupView.Event.RollUsername)
        })

        diff(get = SignupView.Model::availableAvatars, set = {
            setAvatars?.invoke(it)
        })

        diff(get = SignupView.Model::availableInterests, set = {
            setInterest?.invoke(it)
        })

        diff(get = SignupView.Model::role, set = {
            it?.let { role -> fragment.getCurrentRole(role) }
        })

        // Null username, role and language are ignored here, but null errors and conditions are
        // passed on to their callbacks.
        diff(get = SignupView.Model::randomUsername, set = {
            if (it != null) {
                setRandomUsername?.invoke(it)
            }
        })

        diff(get = SignupView.Model::legalConditions, set = {
            setConditions?.invoke(it)
        })


        diff(get = SignupView.Model::availableLanguages, set = {
            setLanguages?.invoke(it)
        })


        diff(get = SignupView.Model::language, set = {
            if (it != null) {
                fragment.notifyChangeLang(it)
            }
        })


    }


}
