/*
 * Drives the login screen: it collects a username, password and language choice, sends them as
 * events to a LoginController, and renders the controller's model and one-off outputs. The
 * controller is created in onCreate and bound in onStart to a diff-based renderer and to
 * outputHandler. Text watchers send the password at once but hold back the username for one
 * second. login() sends any held-back username before it sends LogIn. Changes in the model show or
 * hide the loading state, switch the app language, load the background and logo, and navigate away
 * through onLogin once a login config appears. The fragment remembers which error resource is
 * shown in each field, so updateTexts can show that error again in a newly chosen language.
 */
package es.dratetor.tiivii.user.mobile.login.signin

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import coil.load
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.getAppName
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.features.user.login.LoginController
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.features.user.login.view.LoginView
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutLoginBinding
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme

class LoginFragment : Fragment() {

    /**
     * Created in onCreate and first used when it is bound in onStart, so it always exists before
     * any listener or renderer can dispatch to it.
     */
    internal lateinit var controller: LoginController

    private var _binding: LayoutLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    internal val binding get() = _binding!!

    /**
     * Assumes the host activity is MainActivity. The lazy cast runs on first use, which is always
     * after the fragment is attached.
     */
    val mainActivity: MainActivity by lazy {
        (activity as MainActivity)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * delayed username task runs on that thread.
     */
    private val handler = Handler()
    /**
     * Holds the pending debounced username task, or null. login() runs it early and clears it.
     */
    private var setUsernameTask: Runnable? = null
    /**
     * Remembers which username error is shown so updateTexts can load the same message in a new
     * language; the password field uses the field below in the same way.
     */
    private var usernameErrorRes = R.string.hint_login_username_not_existent
    private var passwordErrorRes = R.string.hint_login_password_not_valid

    // Debounces username changes so the controller only receives the last value typed
    private fun queueSetUsername(username: String) {
        // Cancelling the previous task means that typing "ab" and then "abc" within a second sends
        // only SetUsername("abc").
        setUsernameTask?.let { handler.removeCallbacks(it) }
        val newTask = Runnable {
            setUsername(username)
        }
        // Stored so that login() can cancel the delay and run this task at once.
        setUsernameTask = newTask

        // The one-second wait restarts with every text change, so the username is sent one second
        // after the last keystroke.
        handler.postDelayed(newTask, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableKillOnBackPressed()
        // The controller gets the fragment's lifecycle, not the view's, so it lives across view
        // recreation.
        controller = LoginController(lifecycle.asMviLifecycle())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The theme is picked per tenant; any other tenant keeps the layout's default theme.
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo -> {
                applyTheme(es.dratetor.tiivii.app.R.style.SignUpInTheme)
            }
            is TenantHandler.Tenant.Tiivii, is TenantHandler.Tenant.Andromeda -> {
                applyTheme(es.dratetor.tiivii.app.R.style.AdultTheme)
            }
            else -> {}
        }

        // Shows the logo from any stored style config straight away; the model's logo diff can
        // later replace it.
        mainActivity.app.styleConfig?.let {
            binding.imageLogo.load(it.logo.url)
        }

        binding.forgottenPassword.setOnClickListener { showResetPassword() }
        binding.login.setOnClickListener { login() }
        binding.register.setOnClickListener { signup() }
        binding.guest.setOnClickListener { requestGuestAccess() }

        // OR-ing in the flag adds the underline and keeps the paint flags already set.
        binding.guest.paintFlags = binding.guest.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.registerGoogle.setOnClickListener {
            val dialog = DialogSimpleMessageOk(requireContext())
            dialog.showDialog("Not available", "This feature is currently under development",  es.dratetor.tiivii.app.R.drawable.ic_lock_closed_outline)
        }

        // Hides and disables the Google register button right after its listener is attached, so
        // that listener cannot fire while this state holds.
        disableGoogleRegisterFeature()

        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any error on the field clears as soon as the user edits it.
                restoreEditText(binding.usernameLayout)
                queueSetUsername(s.toString())
            }
        })

        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                restoreEditText(binding.passwordLayout)
                // The password is dispatched on every change, but the username is delayed. A login
                // tap sends any pending username before the login itself.
                setPassword(s.toString())
            }
        })

        // The cast to Language holds because updateLanguages only ever installs adapters built
        // from Language items.
        binding.languages.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val language = parent?.getItemAtPosition(position) as Language
                setLanguage(language.code)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
    }

    override fun onResume() {
        super.onResume()

        mainActivity.showPlaceholderView(false)
        mainActivity.hideBottomNavigation()
        mainActivity.hideToolbar()
    }

    override fun onStart() {
        super.onStart()
        // Binding here comes after onViewCreated, so the renderer's first call can already touch
        // binding.
        controller.bind(modelRenderer(), ::outputHandler, lifecycle.asMviLifecycle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the destroyed view is not held; the controller stays, since
        // it belongs to the fragment.
        _binding = null
    }

    /**
     * A null list leaves the current adapter in place. Codes "es" and "gl" get localized labels,
     * and any other code shows as is, so "en" displays "en".
     */
    internal fun updateLanguages(availableLanguages: List<String>?) {
        availableLanguages?.let { languages ->
            val model = languages.map { language ->
                Language(
                    language, when (language) {
                        "es" -> requireContext().getString(R.string.login_language_es)
                        "gl" -> requireContext().getString(R.string.login_language_gl)
                        else -> language
                    }
                )
            }
            binding.languages.adapter = LanguageAdapter(
                requireContext(),
                R.layout.cell_login_language,
                model
            )
        }
    }

    /**
     * Handles one-off outputs, which are separate from the model; UnavailableLanguage and
     * GuestModeUnavailable have no visible effect.
     */
    private fun outputHandler(output: LoginView.Output) {
        when (output) {
            LoginView.Output.NonExistentUser -> {
                showUsernameNotExistent()
            }
            LoginView.Output.InvalidCredentials -> {
                showInvalidCredentials()
            }
            LoginView.Output.MissingUsername -> {
                showMissingUsername()
            }
            LoginView.Output.MissingPassword -> {
                showMissingPassword()
            }
            LoginView.Output.UnavailableLanguage -> {
            }
            is LoginView.Output.UnexpectedError -> {
                // Whatever the UnexpectedError carries, only a generic error message is shown.
                showSnackbarError(requireView(), getString(R.string.str_signup_general_error))
            }
            LoginView.Output.PasswordResetRequested -> {
                showAlertDialogOk(
                    getString(R.string.password_reset_sent),
                    getString(R.string.reset_pass_sent)
                ) { dialog, _ -> dialog.dismiss() }
            }
            is LoginView.Output.GameActionSent -> {
                // The user view is reloaded in the activity; the login screen itself is not
                // changed.
                mainActivity.reloadUserView()
            }
            LoginView.Output.RequestTimedOut -> {
                showSnackbarError(requireView(), getString(R.string.error_time_out))
            }
            LoginView.Output.GuestModeUnavailable -> {
            }
        }
    }

    private fun setLanguage(language: String) {
        controller.dispatch(LoginView.Event.ChangeLanguage(language))
    }

    private fun setUsername(username: String) {
        controller.dispatch(LoginView.Event.SetUsername(username))
    }

    private fun setPassword(password: String) {
        controller.dispatch(LoginView.Event.SetPassword(password))
    }

    private fun login() {
        hideKeyboard()

        // Flushing the debounce makes SetUsername run synchronously before LogIn, so the
        // controller logs in with the last value typed and not a stale one.
        setUsernameTask?.let {
            handler.removeCallbacks(it)
            it.run()
        }
        setUsernameTask = null

        // The model can be null before the first render; a null status fails the check below, so
        // nothing is dispatched.
        val status = controller.model?.status

        // Only the LOGGED_OUT state dispatches, so extra taps while LOGGING_IN are ignored.
        if (status == LoginModel.ViewModel.LoginStatus.LOGGED_OUT) {
            controller.dispatch(LoginView.Event.LogIn)
        }
    }

    private fun disableGoogleRegisterFeature() {
        binding.registerGoogle.apply {
            visibility = View.INVISIBLE
            isFocusable = false
            isEnabled = false
        }
    }

    private fun signup() {
        hideKeyboard()

        // Some tenants go to the in-app "register" route; another opens an external signup page in
        // a browser through ACTION_VIEW.
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo, is TenantHandler.Tenant.Tiivii -> {
                navigateWithFade("register")
            }
            is TenantHandler.Tenant.Andromeda -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://signup.streaming.example/")))
            }
            else -> {}
        }
    }

    private fun requestGuestAccess() {
        // Sets forceOpenLogin from the core signup config's startAsGuest before the guest event is
        // sent.
        mainActivity.app.appEvents.forceOpenLogin =
            TenantHandler.CoreConfig(requireContext()).configSignup.startAsGuest
        controller.dispatch(LoginView.Event.EnterAsGuest)
    }

    /**
     * Runs when the model's loginConfig becomes non-null. It saves the returned styles, marks the
     * session as user or guest, sets the theme, and then navigates.
     */
    private fun onLogin(loginConfig: LoginModel.ViewModel.LoginConfig) {
        mainActivity.app.styleConfig = loginConfig.styles

        when (loginConfig.loginType) {
            LoginModel.ViewModel.LoginConfig.LoginType.USER -> {
                mainActivity.userLoggedIn()
                // A signed-in user's theme depends on their birthday, while a guest uses
                // setThemeByAge's default.
                mainActivity.setThemeByAge(loginConfig.birthday)
            }
            LoginModel.ViewModel.LoginConfig.LoginType.GUEST -> {
                mainActivity.userGuest()
                mainActivity.setThemeByAge()
            }
            else -> {}
        }

        when (loginConfig.nextScreen) {
            // A LEGAL next screen binds the legal conditions but still goes to "home"; any other
            // screen value does not navigate.
            LoginModel.ViewModel.Screen.LEGAL -> {
                mainActivity.bindLegalConditions()
                navigateWithFade("home")
            }
            LoginModel.ViewModel.Screen.HOME -> {
                navigateWithFade("home")
            }
            else -> { }
        }
    }

    /**
     * Each show* method records its resource ID before showing the text, which keeps updateTexts
     * in step with the visible error.
     */
    private fun showUsernameNotExistent() {
        val error = getText(R.string.hint_login_username_not_existent)
        usernameErrorRes = R.string.hint_login_username_not_existent
        setEditTextAsError(error.toString(), binding.usernameLayout)
    }

    private fun showMissingUsername() {
        val error = getText(R.string.hint_login_missing_username)
        usernameErrorRes = R.string.hint_login_missing_username
        setEditTextAsError(error.toString(), binding.usernameLayout)
    }

    private fun showInvalidCredentials() {
        val error = getText(R.string.hint_login_password_not_valid)
        passwordErrorRes = R.string.hint_login_password_not_valid
        setEditTextAsError(error.toString(), binding.passwordLayout)
    }

    private fun showMissingPassword() {
        val error = getText(R.string.hint_login_missing_password)
        passwordErrorRes = R.string.hint_login_missing_password
        setEditTextAsError(error.toString(), binding.passwordLayout)
    }

    /**
     * Setting error on the TextInputLayout shows the message under the field; restoreEditText
     * clears it with null.
     */
    private fun setEditTextAsError(message: String, editText: TextInputLayout) {
        editText.error = message
    }

    private fun restoreEditText(editText: TextInputLayout) {
        editText.error = null
    }

    /**
     * Runs after a language change, once the app locale is switched, so getText resolves to the
     * new language.
     */
    internal fun updateTexts() {
        binding.forgottenPassword.text = getText(R.string.forgotten_password_button)
        binding.loadingText.text = getText(R.string.login_logging)
        binding.usernameLayout.hint = getText(R.string.hint_login_username)
        // An error is replaced only if one is visible. It is replaced with the same error's text
        // in the new language.
        if (binding.usernameLayout.error != null)
            binding.usernameLayout.error = getText(usernameErrorRes)
        binding.passwordLayout.hint = getText(R.string.hint_login_password)
        if (binding.passwordLayout.error != null)
            binding.passwordLayout.error = getText(passwordErrorRes)
        // The guest label is formatted with the app's name.
        binding.guest.text = requireContext().getString(R.string.guest_button_app, requireContext().getAppName())
        binding.register.text = getText(R.string.signup_button)
        binding.login.text = getText(R.string.login_button)
    }

    /**
     * INVISIBLE keeps the space of the hidden views, so the layout does not shift when loading
     * starts or ends.
     */
    private fun toggleLoading(value: Boolean) {
        if (value) {
            binding.login.visibility = View.INVISIBLE
            binding.register.visibility = View.INVISIBLE
            binding.guest.visibility = View.INVISIBLE
            binding.loadingText.visibility = View.VISIBLE
            binding.loadingPb.visibility = View.VISIBLE
        } else {
            binding.loadingText.visibility = View.INVISIBLE
            binding.loadingPb.visibility = View.INVISIBLE
            binding.login.visibility = View.VISIBLE
            binding.register.visibility = View.VISIBLE
            // After loading, the guest button appears only when the model says guest mode is
            // available; a null model hides it.
            binding.guest.visibility =
                if (controller.model?.isGuestModeAvailable == true) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun showResetPassword() {
        val resetPasswordDialog = ResetPasswordDialog(requireContext())
        // The dialog either passes the entered user to requestPasswordReset or reports an empty
        // entry through emptyEmailError.
        resetPasswordDialog.showDialog(requestPasswordReset = {
            requestPasswordReset(it)
        }, errorEmailEmpty = { emptyEmailError() })
    }

    private fun requestPasswordReset(user: String) {
        controller.dispatch(LoginView.Event.ResetPassword(user))
    }

    private fun emptyEmailError() {
        showSnackbarError(requireView(), getString(R.string.emial_or_user_empty_error))
    }

    private fun modelRenderer(): ViewRenderer<LoginView.Model> {
        // Each block runs on the first render and after that only when its property differs from
        // the previous model.
        return diff {
            diff(get = LoginView.Model::availableLanguages) {
                updateLanguages(it)
            }
            diff(get = LoginView.Model::selectedLanguage) {
                // The callback runs after the locale switch. It rebuilds the adapter so its labels
                // are in the new language, refreshes the texts, and selects the spinner entry
                // whose index matches the chosen code.
                mainActivity.changeAppLanguage(it) {
                    updateLanguages(controller.model?.availableLanguages)
                    updateTexts()
                    controller.model?.availableLanguages?.indexOf(it)?.let {
                        binding.languages.setSelection(it)
                    }
                }
            }
            diff(get = LoginView.Model::status) {
                when (it) {
                    LoginModel.ViewModel.LoginStatus.LOGGED_OUT -> {
                        toggleLoading(false)
                    }
                    LoginModel.ViewModel.LoginStatus.LOGGING_IN -> {
                        toggleLoading(true)
                    }
                    else -> { }
                }
            }
            diff(get = LoginView.Model::loginConfig) { loginConfig ->
                loginConfig?.let {
                    onLogin(it)
                }
            }
            diff(get = LoginView.Model::loginBackground) {
                it?.let {
                    // A blank URL is skipped, which leaves the current background in place.
                    if (it.url.isNotBlank())
                        it.url.let { url -> binding.topBackground.load(url)}
                }
            }
            diff(get = LoginView.Model::logo) {
                it?.let { logo ->
                    binding.imageLogo.load(logo.url)
                }
            }
            diff(get = LoginView.Model::isGuestModeAvailable) {
                // A null flag counts as false and hides the guest button.
                binding.guest.visibility = when (it ?: false) {
                    true -> View.VISIBLE
                    false -> View.INVISIBLE
                }
            }
        }
    }
}
