/*
 * Edits the registration data inside RegisterFragment, which it reaches through parentFragment for
 * the role theme, the signup model, the step counter and sending SignupView events. When the view
 * is created, it first copies the parent's model into the fields and then adds text watchers, so
 * only later edits become Set events. A rolled username comes back through the parent's listener
 * and is written into the username field. canContinueStep takes a signup model, marks invalid
 * fields and decides whether the step may be left.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepDataBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.mobile.login.utils.toEditable
import es.dratetor.tiivii.user.role.RoleViewModel
import es.dratetor.tiivii.user.signup.view.SignupView

/**
 * Register data step: name, surname, email, username (typed or rolled) and the password twice.
 * Each field is sent to the signup store as it changes; the password only while both fields
 * match. Kids get their username from the kid-user step, so the username field is hidden for them.
 */
class RegisterStepDataFragment : Fragment(R.layout.layout_register_step_data) {

    /**
     * Resolved on first use and kept. If this fragment is hosted anywhere but under a
     * RegisterFragment, that first use throws.
     */
    private val parent: RegisterFragment by lazy { parentFragment as RegisterFragment }

    /**
     * Set in onCreateView. canContinueStep reads it too, so calling that before the view exists
     * throws.
     */
    private lateinit var binding: LayoutRegisterStepDataBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before inflate, so any theme it sets is in place when the views are built.
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpTexts()
        // Must come before the watchers below, or the restored values would be sent back to the
        // store as Set events.
        restoreModel()

        binding.tilNameLayoutData.editText.onTextChanged {
            parent.sendEvent(SignupView.Event.SetFirstName(it))
        }
        binding.tilSurnameLayoutData.editText.onTextChanged {
            parent.sendEvent(SignupView.Event.SetLastName(it))
        }
        binding.tilEmailLayoutData.editText.onTextChanged {
            parent.sendEvent(SignupView.Event.SetEmail(it))
        }
        binding.tilUsernameLayoutData.editText.onTextChanged {
            parent.sendEvent(SignupView.Event.SetUsername(it))
        }
        // Both password fields run the same check, so the password is sent when either edit makes
        // them equal.
        binding.tilPasswordLayoutData.editText.onTextChanged { sendCredentialsIfMatching() }
        binding.tilRepeatPasswordLayoutData.editText.onTextChanged { sendCredentialsIfMatching() }

        // A rolled name fills the username field, whose watcher sends it as SetUsername.
        binding.buttonRandomUsername.setOnClickListener {
            // Only asks for a name; the result arrives through the listener set next.
            parent.sendEvent(SignupView.Event.RollUsername)
        }
        parent.setOnRandomUsernameChangeListener {
            binding.tilUsernameLayoutData.editText?.setText(it)
        }

        // A null model counts as not a kid, so the username controls stay visible. The hidden
        // username still counts in canContinueStep through model.username.
        val isKid = parent.model?.role is RoleViewModel.Kid
        binding.tilUsernameLayoutData.visibility = if (isKid) View.GONE else View.VISIBLE
        binding.buttonRandomUsername.visibility = if (isKid) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the counter shows again when the user comes back to this step.
        parent.stepCounterVisibility(true)
    }

    /**
     * Shows the model's errors on their fields. The step can be left only with no errors and with
     * every shown field filled in.
     */
    fun canContinueStep(model: SignupView.Model): Boolean {
        // Null errors count as none. Each showError below either sets or clears, so a field fixed
        // since the last call loses its message.
        val errors = model.errors.orEmpty()
        showError(binding.tilNameLayoutData, SignupView.Output.InvalidFirstName in errors)
        showError(binding.tilSurnameLayoutData, SignupView.Output.InvalidLastName in errors)
        showError(binding.tilEmailLayoutData, SignupView.Output.InvalidEmail in errors)
        showError(binding.tilUsernameLayoutData, SignupView.Output.InvalidUsername in errors)
        showError(binding.tilPasswordLayoutData, SignupView.Output.InvalidCredentials in errors)
        val passwordsMatch = TextUtils.equals(
            binding.tilPasswordLayoutData.editText?.text, binding.tilRepeatPasswordLayoutData.editText?.text
        )
        if (!passwordsMatch) {
            // Only set here; sendCredentialsIfMatching clears it once the fields match.
            binding.tilRepeatPasswordLayoutData.error = getString(R.string.snackbar_error_passwords)
        }
        // The fields user creation needs (CreateUser rejects any of them missing).
        val filled = !model.firstName.isNullOrBlank() && !model.lastName.isNullOrBlank() &&
            !model.email.isNullOrBlank() && !model.credentials.isNullOrBlank() && !model.username.isNullOrBlank()
        // Example: no errors and matching passwords but a blank email in the model gives false,
        // with no message shown for the email.
        return errors.isEmpty() && passwordsMatch && filled
    }

    private fun sendCredentialsIfMatching() {
        val password = binding.tilPasswordLayoutData.editText?.text.toString()
        val repeated = binding.tilRepeatPasswordLayoutData.editText?.text.toString()
        // Example: "abc" in both fields sends "abc". Typing "abcd" in the first then sends
        // nothing, so the store keeps "abc" until the repeat field also reads "abcd". Two empty
        // fields match and send an empty password.
        if (password == repeated) {
            binding.tilRepeatPasswordLayoutData.error = null
            parent.sendEvent(SignupView.Event.SetCredentials(password))
        }
    }

    private fun showError(layout: TextInputLayout, show: Boolean) {
        // Every field shares one message; only the field that shows it differs.
        layout.error = if (show) getString(R.string.str_error_not_valid) else null
    }

    private fun setUpTexts() {
        binding.tilNameLayoutData.hint = getString(R.string.str_hint_data_name)
        binding.tilSurnameLayoutData.hint = getString(R.string.str_hint_data_surname)
        binding.tilEmailLayoutData.hint = getString(R.string.str_hint_mail)
        binding.tilUsernameLayoutData.hint = getString(R.string.str_hint_username)
        binding.tilPasswordLayoutData.hint = getString(R.string.str_hint_password_data)
        binding.tilRepeatPasswordLayoutData.hint = getString(R.string.str_hint_repeat_password_data)
    }

    /**
     * Coming back to this step shows what the store already holds.
     */
    private fun restoreModel() {
        parent.model?.let { model ->
            binding.tilNameLayoutData.editText?.text = model.firstName.toEditable()
            binding.tilSurnameLayoutData.editText?.text = model.lastName.toEditable()
            binding.tilEmailLayoutData.editText?.text = model.email.toEditable()
            binding.tilUsernameLayoutData.editText?.text = model.username.toEditable()
            binding.tilPasswordLayoutData.editText?.text = model.credentials.toEditable()
            // Both fields take the stored credentials, so they match again when the step is shown
            // anew.
            binding.tilRepeatPasswordLayoutData.editText?.text = model.credentials.toEditable()
        }
    }

    /**
     * A null EditText gets no watcher, so its edits are never sent. The action gets the whole text
     * after each change.
     */
    private fun EditText?.onTextChanged(action: (String) -> Unit) {
        this?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                action(s.toString())
            }
        })
    }
}
