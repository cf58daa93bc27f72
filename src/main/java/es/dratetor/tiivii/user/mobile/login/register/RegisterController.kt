/*
 * Connects the signup view to a register fragment. Model changes pass through a diff-based
 * renderer into fragment calls, shared lists and replaceable callbacks. Outputs become navigation
 * or error messages. The tenant config and the fragment context are read at construction, so the
 * fragment must be attached when this controller is created.
 */
package es.dratetor.tiivii.user.mobile.login.register

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.role.RoleViewModel
import es.dratetor.tiivii.user.signup.view.SignupView

class RegisterController(private val fragment: RegisterFragment) {

    val view: View<SignupView.Event, SignupView.Model, SignupView.Output> =
        View(buildModelRenderer(), ::handleOutput)
    /**
     * Cleared and refilled in place by the renderer, so a holder of this instance sees each
     * update.
     */
    val availableLanguages = mutableListOf<String>()
    val availableRoles = mutableListOf<RoleViewModel>()
    /**
     * Created on first access with no pages, bound to the fragment lifecycle; it reads the view
     * lifecycle, so the fragment view must exist at first access.
     */
    val pagerAdapter: WizardPagerAdapter by Delegates.destroyLazyAware(fragment.lifecycle) {
        WizardPagerAdapter(
            mutableListOf(),
            fragment.childFragmentManager,
            fragment.viewLifecycleOwner.lifecycle,
        )
    }
    /**
     * Each callback starts as a no-op and may be replaced or set to null; the renderer calls them
     * with ?. so null drops the update.
     */
    var setErrors: ((Set<SignupView.Output>?) -> Unit)? = {}
    var setAvatars: ((Set<AvatarModel.ViewModel.Avatar>) -> Unit)? = {}
    var setInterest: ((Set<ViewModel.Interest>) -> Unit)? = {}
    var setRandomUsername: ((String) -> Unit)? = {}

    val coreConfig = TenantHandler.CoreConfig(fragment.requireContext())
    /**
     * ByAge turns the age step on and Simple turns it off; as an exhaustive when expression, a new
     * mode stops compilation here.
     */
    var needAgeStep = when (coreConfig.configSignup.mode) {
        ConfigModel.ViewModel.SignupConfig.Mode.ByAge -> true
        is ConfigModel.ViewModel.SignupConfig.Mode.Simple -> false
    }

    val model: SignupView.Model? get() = view.currentModel

    private fun handleOutput(output: SignupView.Output) {
        // Only unexpected errors, user creation (fade to "splash") and timeouts act here; every
        // other output is ignored.
        when (output) {
            is SignupView.Output.UnexpectedError -> fragment.showUnexpectedError(output.code)
            is SignupView.Output.IllegalOperationError -> {}
            SignupView.Output.UserCreated -> fragment.navigateWithFade("splash")
            SignupView.Output.InvalidEmail -> {}
            SignupView.Output.InvalidCredentials -> {}
            SignupView.Output.InvalidBirthday -> {}
            SignupView.Output.InvalidUsername -> {}
            SignupView.Output.InvalidFirstName -> {}
            SignupView.Output.InvalidLastName -> {}
            SignupView.Output.ValidEmail -> {}
            SignupView.Output.ValidUsername -> {}
            SignupView.Output.UserSessionExpired -> {}
            SignupView.Output.RequestTimedOut -> fragment.showSnackbarError(
                fragment.requireView(),
                fragment.getString(R.string.connection_error)
            )
        }
    }

    private fun buildModelRenderer(): ViewRenderer<SignupView.Model> = RegisterControllerDiffBuilder().apply {
        // Each diff calls its setter only when that model property differs from the last rendered
        // value.
        diff(get = SignupView.Model::errors, set = { errors ->
            setErrors?.invoke(errors)
        })
        diff(get = SignupView.Model::availableRoles, set = { roles ->
            availableRoles.clear()
            availableRoles.addAll(roles)
        })
        // A null role falls back to the fragment's default role theme.
        diff(get = SignupView.Model::role, set = { role ->
            role?.let {
                fragment.setTheme(it)
            } ?: fragment.setTheme(fragment.defaultRole)
        })
        diff(get = SignupView.Model::availableAvatars, set = { avatars ->
            setAvatars?.invoke(avatars)
        })
        diff(get = SignupView.Model::availableInterests, set = { interests ->
            setInterest?.invoke(interests)
        })
        // A null random username leaves the shown one unchanged.
        diff(get = SignupView.Model::randomUsername, set = { username ->
            username?.let {
                setRandomUsername?.invoke(it)
            }
        })
        // The fragment gets the shared list itself, not a copy.
        diff(get = SignupView.Model::availableLanguages, set = { languages ->
            availableLanguages.clear()
            availableLanguages.addAll(languages)
            fragment.updateLanguages(availableLanguages)
        })
        diff(get = SignupView.Model::language, set = { language ->
            language?.let { fragment.notifyChangeLang(it) }
        })
    }
}
