/*
 * Binds the TV sign-in form to a LoginController. Text watchers, buttons and the language spinner
 * turn input into LoginView events, while a diffing renderer pushes model changes back into the
 * views and outputs become field errors or snackbars. The controller is created in onCreate and
 * bound in onStart, so listeners set up in onCreateView dispatch into an existing controller.
 * Username edits are debounced on the main looper through a single pending Runnable that login()
 * flushes and onDestroyView cancels. A non-null loginConfig in the model ends the flow: onLogin
 * stores the styles, sets the user or guest state and theme, and navigates home.
 */
package es.dratetor.tiivii.user.tv.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import coil.load
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.material.textfield.TextInputLayout

import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.getAppName
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.features.user.login.LoginController
import es.dratetor.tiivii.core.features.user.login.LoginModel
import es.dratetor.tiivii.core.features.user.login.view.LoginView
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.FragmentLoginTvBinding
import es.dratetor.tiivii.user.tv.login.util.SelectorLang

/**
 * TV sign-in: the same core LoginController as the mobile login. Recover password and the QR
 * sign-up open through this screen's actions; a finished login goes to the TV home.
 */
class LoginFragment : Fragment() {
  private lateinit var binding: FragmentLoginTvBinding
  /**
   * Created in onCreate, before onCreateView wires listeners that dispatch into it, and bound to
   * the renderer and outputHandler in onStart.
   */
  private lateinit var controller: LoginController

  /**
   * Lazy cast: the first use throws ClassCastException if the hosting activity is not a
   * TvActivity.
   */
  private val tvActivity by lazy { activity as TvActivity }

  /**
   * Main-looper handler, so the delayed username dispatch runs on the UI thread like every other
   * dispatch from this screen.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * The last debounce task posted; login() runs it early and clears it, onDestroyView cancels it.
   */
  private var setUsernameTask: Runnable? = null

  /**
   * Only the last username typed within a second is sent, as on mobile, so a username check runs
   * once the user stops typing.
   */
  private fun queueSetUsername(username: String) {
    // Cancelling the previous task first means typing "ana" quickly ends in one SetUsername("ana")
    // rather than "a", "an" and "ana".
    setUsernameTask?.let { handler.removeCallbacks(it) }
    val newTask = Runnable {
      controller.dispatch(LoginView.Event.SetUsername(username))
    }
    setUsernameTask = newTask
    handler.postDelayed(newTask, 1000)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableKillOnBackPressed()
    controller = LoginController(lifecycle.asMviLifecycle())
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    // Not attached to the container here; the fragment manager attaches the returned root.
    binding = FragmentLoginTvBinding.inflate(inflater, container, false)

    // With no style config, the layout's logo stays until the model's logo diff loads one.
    tvActivity.app.styleConfig?.let {
      binding.imageLogo.load(it.logo.url)
    }

    binding.username.editText?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable?) {
        // Clearing the error on every edit removes a message set by outputHandler as soon as the
        // user changes the field.
        binding.username.error = null
        queueSetUsername(s.toString())
      }
    })

    binding.passwordEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable?) {
        binding.password.error = null
        // The password is not debounced, so the model holds the latest password on every
        // keystroke.
        controller.dispatch(LoginView.Event.SetPassword(s.toString()))
      }
    })

    binding.login.setOnClickListener { login() }
    binding.guest.setOnClickListener { controller.dispatch(LoginView.Event.EnterAsGuest) }
    binding.recover.setOnClickListener {
      findNavController().navigate(LoginFragmentDirections.actionFragmentLoginTvToFragmentRecoverTv())
    }
    binding.register.setOnClickListener {
      findNavController().navigate(LoginFragmentDirections.actionFragmentLoginTvToFragmentSigupqrTv())
    }

    binding.langs.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter built in updateLanguages holds SelectorLang items, so this cast holds; the
        // chosen locale comes back from the controller as the model's selectedLanguage.
        val language = parent?.getItemAtPosition(position) as SelectorLang
        controller.dispatch(LoginView.Event.ChangeLanguage(language.locale))
      }

      override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    return binding.root
  }

  override fun onStart() {
    super.onStart()
    // The renderer's diff blocks run only for fields that changed from one model to the next.
    controller.bind(modelRenderer(), ::outputHandler, lifecycle.asMviLifecycle())
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // A username queued when the view goes away would otherwise dispatch after it.
    setUsernameTask?.let { handler.removeCallbacks(it) }
  }

  /**
   * The username still waiting in the debounce is sent first, so LogIn reads the typed one.
   * Taps while logging in, or before any model exists, are ignored.
   */
  private fun login() {
    hideKeyboard()
    setUsernameTask?.let {
      handler.removeCallbacks(it)
      // run() dispatches synchronously here, before the status check reads the model.
      it.run()
      setUsernameTask = null
    }
    if (controller.model?.status == LoginModel.ViewModel.LoginStatus.LOGGED_OUT) {
      controller.dispatch(LoginView.Event.LogIn)
    }
  }

  /**
   * Field outputs set the error on the username or password layout; a timeout or an unexpected
   * error shows a snackbar on the root view.
   */
  private fun outputHandler(output: LoginView.Output) {
    when (output) {
      LoginView.Output.NonExistentUser ->
        setError(binding.username, R.string.hint_login_username_not_existent)
      LoginView.Output.MissingUsername ->
        setError(binding.username, R.string.hint_login_missing_username)
      LoginView.Output.InvalidCredentials ->
        setError(binding.password, R.string.hint_login_password_not_valid)
      LoginView.Output.MissingPassword ->
        setError(binding.password, R.string.hint_login_missing_password)
      LoginView.Output.RequestTimedOut ->
        showSnackbarError(requireView(), getString(R.string.error_time_out))
      is LoginView.Output.UnexpectedError ->
        showSnackbarError(requireView(), getString(R.string.str_signup_general_error))
      // No visible feedback on TV for the other outputs.
      else -> {}
    }
  }

  private fun setError(layout: TextInputLayout, message: Int) {
    // getText keeps any styling in the string resource.
    layout.error = getText(message)
  }

  /**
   * Styles are stored before anything else; USER sets the theme from the birthday, GUEST uses the
   * default theme, and any other type changes neither but still navigates home.
   */
  private fun onLogin(loginConfig: LoginModel.ViewModel.LoginConfig) {
    tvActivity.app.styleConfig = loginConfig.styles
    when (loginConfig.loginType) {
      LoginModel.ViewModel.LoginConfig.LoginType.USER -> {
        tvActivity.userLoggedIn()
        tvActivity.setThemeByAge(loginConfig.birthday)
      }
      LoginModel.ViewModel.LoginConfig.LoginType.GUEST -> {
        tvActivity.userGuest()
        tvActivity.setThemeByAge()
      }
      else -> {}
    }
    // Legal conditions are bound before moving home.
    if (loginConfig.nextScreen == LoginModel.ViewModel.Screen.LEGAL) {
      tvActivity.bindLegalConditions()
    }
    findNavController().navigate(LoginFragmentDirections.actionFragmentLoginTvToFragmentHome())
  }

  private fun updateLanguages(availableLanguages: List<String>) {
    // Only "es" and "gl" get translated labels; any other code, such as "en", shows as the code
    // itself.
    val languages = availableLanguages.map { language ->
      SelectorLang(
        language, when (language) {
          "es" -> getString(R.string.login_language_es)
          "gl" -> getString(R.string.login_language_gl)
          else -> language
        }
      )
    }
    // A new adapter each time, so the labels are read again from the strings of the current
    // language.
    binding.langs.adapter =
      ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, languages)
  }

  private fun updateTexts() {
    binding.title.text = getText(R.string.login_button)
    binding.username.hint = getText(R.string.hint_login_username)
    binding.password.hint = getText(R.string.hint_login_password)
    binding.login.text = getText(R.string.login_button)
    binding.register.text = getText(R.string.signup_button)
    binding.recover.text = getText(R.string.forgotten_password_button)
    // The guest label formats the app name into its string.
    binding.guest.text = requireContext().getString(R.string.guest_button_app, requireContext().getAppName())
  }

  private fun modelRenderer(): ViewRenderer<LoginView.Model> =
    diff {
      diff(get = LoginView.Model::availableLanguages) {
        updateLanguages(it)
      }
      diff(get = LoginView.Model::selectedLanguage) { language ->
        tvActivity.changeAppLanguage(language) {
          controller.model?.availableLanguages?.let { updateLanguages(it) }
          updateTexts()
          controller.model?.availableLanguages?.indexOf(language)?.takeIf { it >= 0 }?.let {
            binding.langs.setSelection(it)
          }
        }
      }
      diff(get = LoginView.Model::status) {
        // The login button stays off while a login is running.
        binding.login.isEnabled = it != LoginModel.ViewModel.LoginStatus.LOGGING_IN
      }
      // Null until a login has finished, so only a finished login navigates.
      diff(get = LoginView.Model::loginConfig) { loginConfig ->
        loginConfig?.let { onLogin(it) }
      }
      diff(get = LoginView.Model::logo) {
        it?.let { logo -> binding.imageLogo.load(logo.url) }
      }
      diff(get = LoginView.Model::isGuestModeAvailable) {
        // A null flag counts as unavailable and hides the button.
        binding.guest.visibility = if (it == true) View.VISIBLE else View.GONE
      }
    }
}
