/*
 * Collects the personal data and credentials for one step of a signup flow hosted in
 * SignupFragment, sending every field edit to that parent as a SignupView event. The parent's
 * model is the source of truth: onResume registers the language listener, restores the fields from
 * the model and blocks or unblocks the next step from its error set. The password pair is checked
 * locally by equality and by the regex, while canPass maps the model's errors onto the fields.
 * Labels are re-read from a configuration-specific context so they can follow a language other
 * than the device locale.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.common

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.mobile.login.utils.LangRadio
import es.dratetor.tiivii.user.mobile.login.utils.afterTextChanged
import es.dratetor.tiivii.user.mobile.login.utils.toDateString
import es.dratetor.tiivii.user.mobile.login.utils.toEditable
import es.dratetor.tiivii.user.mobile.login.utils.toLang
import es.dratetor.tiivii.user.mobile.login.utils.viewCoroutineScope
import es.dratetor.tiivii.user.role.RoleViewModel
import es.dratetor.tiivii.user.signup.view.SignupView
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlin.text.Regex

/**
 * Passable is satisfied through canPass, which decides from a model's errors whether this step may
 * be left.
 */
class DataFragment : Fragment(R.layout.layout_data), Passable {
    /**
     * Resolved lazily through the lifecycle, so it is only read once the fragment is attached; the
     * cast throws if the host is not a SignupFragment.
     */
    private val parent: SignupFragment by Delegates.lazyAware(lifecycle) { parentFragment as SignupFragment }
    private val tilName by Delegates.view<TextInputLayout>(this, R.id.til_name_layout_data)
    private val tilSurname by Delegates.view<TextInputLayout>(this, R.id.til_surname_layout_data)
    private val tilBirthDate by Delegates.view<TextInputLayout>(this, R.id.til_name_birth_layout_data)
    private val tilUsername by Delegates.view<TextInputLayout>(this, R.id.til_username_layout_data)
    private val tilEmail by Delegates.view<TextInputLayout>(this, R.id.til_email_layout_data)
    private val tilPassword by Delegates.view<TextInputLayout>(this, R.id.til_password_layout_data)
    private val tilRepeatPassword by Delegates.view<TextInputLayout>(this, R.id.til_repeat_password_layout_data)
    private val rgLang by Delegates.view<RadioGroup>(this, R.id.rv_lang_selector_layout_data)
    private val tvSubtitle by Delegates.view<TextView>(this, R.id.tv_username_layout_data)
    private val tvTitle by Delegates.view<TextView>(this, R.id.tv_title_layout_data)
    // At least 8 characters containing a letter, a digit and a symbol
    private val passwordValidator = Regex("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~])[A-Za-z\\d!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~]{8,}\$")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TooltipCompat.setTooltipText(tilPassword.editText!!, getString(R.string.str_tooltip_password))
        TooltipCompat.setTooltipText(tilRepeatPassword.editText!!, getString(R.string.str_tooltip_password))

        // Each radio's tag holds the raw language value given to addCustomRadio, so the event
        // carries that value rather than the displayed label; clearing the selection finds no
        // child and sends nothing.
        rgLang.setOnCheckedChangeListener { group, checkedId ->
            val view = group.children.find { it.id == checkedId }
            (view?.tag as? String)?.let {
                parent.sendEvent(SignupView.Event.SetPreferredLanguage(it))
            }
        }

        // Every text change is forwarded at once, so the parent's model follows the fields
        // keystroke by keystroke.
        tilName.editText?.afterTextChanged()?.onEach {
            parent.sendEvent(SignupView.Event.SetFirstName(it.toString()))
        }?.launchIn(viewCoroutineScope)

        tilSurname.editText?.afterTextChanged()?.onEach {
            parent.sendEvent(SignupView.Event.SetLastName(it.toString()))
        }?.launchIn(viewCoroutineScope)

        tilBirthDate.editText?.afterTextChanged()?.onEach {
            parent.sendEvent(SignupView.Event.SetBirthday(it.toString()))
        }?.launchIn(viewCoroutineScope)

        tilUsername.editText?.afterTextChanged()?.onEach {
            parent.sendEvent(SignupView.Event.SetUsername(it.toString()))
        }?.launchIn(viewCoroutineScope)

        tilEmail.editText?.afterTextChanged()?.onEach {
            parent.sendEvent(SignupView.Event.SetEmail(it.toString()))
        }?.launchIn(viewCoroutineScope)

        // For the latest password, compare it against every change of the repeated password
        tilPassword.editText?.afterTextChanged()?.flatMapLatest { x ->
            tilRepeatPassword.editText.afterTextChanged().map { y ->
                Triple(x, y, validatePassword(x, y))
            }
        }?.onEach { (x, _, condition) ->
            if (condition) {
                // The two fields are equal here, so the credentials are sent and errors appear
                // only if the shared value fails the regex; "abc12345!" in both fields clears
                // every password error.
                parent.sendEvent(SignupView.Event.SetCredentials(x.toString()))
                showLocalPasswordErrors(!view.findViewById<TextInputLayout>(R.id.til_password_layout_data)!!.editText?.text.toString()
                    .matches(passwordValidator))
            } else {
                // The fields differ, for example "abc" and "abd", so the mismatch message is
                // shown, unless both fields are empty.
                showLocalPasswordErrors(true)
            }
        }?.launchIn(viewCoroutineScope)
        // The field's start icon opens the date picker instead of relying on typed input.
        tilBirthDate.setStartIconOnClickListener {
            onClickShowCalendar(tilBirthDate)
        }
        // modelListeners runs again in onResume, so the language list is also requested there.
        modelListeners()
        onRoleSetup()
    }

    /**
     * Asks the parent for the language list and rebuilds the radio group each time a list arrives;
     * removing the old views first keeps repeated calls from stacking duplicate buttons.
     */
    private fun modelListeners() {
        parent.sendEvent(SignupView.Event.GetLanguages)
        parent.setOnLanguageChangeListener {
            // The count sets each button's weight, so with 3 languages each gets 1/3 of the row.
            val siz = it.size
            rgLang.removeAllViewsInLayout()
            it.forEach { lang ->
                addCustomRadio(rgLang, lang, siz)
            }
        }
    }

    /**
     * Strings are read from the given context, so a context built from another configuration
     * yields labels in that configuration's language.
     */
    private fun setUpTexts(context: Context){
        tvTitle.text = context.getString(R.string.str_tv_title_data)
        tvSubtitle.text = context.getString(R.string.tv_subtitle_data)
        tilName.hint = context.getString(R.string.str_hint_data_name)
        tilSurname.hint = context.getString(R.string.str_hint_data_surname)
        tilBirthDate.hint = context.getString(R.string.str_hint_birth)
        tilUsername.hint = context.getString(R.string.str_hint_username)
        tilEmail.hint = context.getString(R.string.str_hint_mail)
        tilPassword.hint = context.getString(R.string.str_hint_password_data)
        tilRepeatPassword.hint = context.getString(R.string.str_hint_repeat_password_data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The labels are resolved against the new configuration before the default handling runs.
        setUpTexts(ContextWrapper(requireContext().createConfigurationContext(newConfig)))
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The parent keeps no callbacks into this fragment once it is destroyed.
        parent.setOnLanguageChangeListener(null)
        parent.setOnErrorsChangedListener(null)
    }

    private fun onRoleSetup(){
        // Adults get the username field and no title; Teen and Kid get the reverse; a null model
        // or any other role leaves the layout's visibility unchanged.
        val currentRole = parent.model?.role
        when (currentRole) {
            is RoleViewModel.Adult -> {
                tilUsername.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
            }
            is RoleViewModel.Teen, is RoleViewModel.Kid  -> {
                tilUsername.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        modelListeners()
        restoreModel()
        // The parent's stored configuration is used when present, otherwise the fragment's own
        // context.
        setUpTexts(parent.configuration?.let { requireContext().createConfigurationContext(it) } ?: requireContext())
    }

    /**
     * Copies the parent's model back into the fields so edits survive leaving and returning to
     * this step; a null model leaves the fields as they are.
     */
    private fun restoreModel() {
        parent.model?.let { model ->
            tilName.editText?.text = model.firstName?.toEditable()
            tilSurname.editText?.text = model.lastName?.toEditable()
            tilBirthDate.editText?.text = model.birthday?.toEditable()
            tilUsername.editText?.text = model.username?.toEditable()
            tilEmail.editText?.text = model.email?.toEditable()
            tilPassword.editText?.text = model.credentials?.toEditable()
            // The repeat field gets the same credentials, so the pair compares equal after a
            // restore.
            tilRepeatPassword.editText?.text = model.credentials?.toEditable()
            // The radio is matched by its displayed text against the model's language passed
            // through toLang; no match gives -1, which clears the selection.
            rgLang.check(rgLang.children.map { it as RadioButton }.find {
                it.text.toString() == model.language?.toLang()
            }?.id ?: -1)
        }
        // Missing or non-empty errors keep the next step blocked
        if (parent.model?.errors?.isNotEmpty() != false) {
            parent.blockNextStep()
        } else parent.unblockNextStep()
    }

    /**
     * Equality of content only; two null values count as equal, so two cleared fields pass.
     */
    private fun validatePassword(x: Editable?, y: Editable?) : Boolean{
        return TextUtils.equals(x, y)
    }

    /**
     * When should is true, the regex message is set first and the mismatch message overwrites it,
     * so a mismatch always wins; "abc" against "abcd" shows the mismatch text on both fields.
     */
    private fun showLocalPasswordErrors(should: Boolean){
        val passwordLayout = view?.findViewById<TextInputLayout>(R.id.til_password_layout_data)
        val repeatLayout = view?.findViewById<TextInputLayout>(R.id.til_repeat_password_layout_data)

        val password = passwordLayout?.editText?.text.toString()
        val repeatPassword = repeatLayout?.editText?.text.toString()

        if(should){
            if (!password.matches(passwordValidator)){
                passwordLayout?.error = getString(R.string.password_validator_error)
                repeatLayout?.error = getString(R.string.password_validator_error)
            }
            if (!TextUtils.equals(password, repeatPassword)){
                passwordLayout?.error = getString(R.string.snackbar_error_passwords)
                repeatLayout?.error = getString(R.string.snackbar_error_passwords)
            }
            passwordLayout?.isErrorEnabled = true
            repeatLayout?.isErrorEnabled = true
            // Two empty fields show no error, so an untouched form is not flagged.
            if(password.isEmpty() && repeatPassword.isEmpty()){
                passwordLayout?.error = null
                passwordLayout?.isErrorEnabled = false

                repeatLayout?.error = null
                repeatLayout?.isErrorEnabled = false
            }
        }else{
            passwordLayout?.error = null
            passwordLayout?.isErrorEnabled = false

            repeatLayout?.error = null
            repeatLayout?.isErrorEnabled = false
        }
    }

    /**
     * The label is the toLang form while the tag keeps the raw value the selection listener sends;
     * the even weight splits the row among size buttons.
     */
    private fun addCustomRadio(rgLang: RadioGroup, lang: String, size: Int) {
        val ctx = requireContext()
        val langRadio = LangRadio(ctx)
        langRadio.text = lang.toLang()
        langRadio.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f / size
        }
        langRadio.tag = lang
        rgLang.addView(langRadio)
    }

    private fun onClickShowCalendar(tilBirthDate: TextInputLayout) {
        val datePicker = MaterialDatePicker.Builder.datePicker().build()
        // The picked selection is written as a date string into the birthday field.
        datePicker.addOnPositiveButtonClickListener {
            tilBirthDate.editText?.text = it.toDateString().toEditable()
        }
        // Shown through the child fragment manager under the tag "Picker".
        datePicker.show(childFragmentManager, "Picker")
    }

    /**
     * Each known error output marks its field and each absent one clears it; a null error set
     * clears all fields.
     */
    override fun canPass(model: SignupView.Model): Boolean {
        val errors = model.errors ?: setOf()
        if (errors.contains(SignupView.Output.InvalidBirthday)) {
            tilBirthDate.error = getString(R.string.str_error_not_valid)
            tilBirthDate.isErrorEnabled = true
        } else {
            tilBirthDate.error = null
            tilBirthDate.isErrorEnabled = false
        }
        if (errors.contains(SignupView.Output.InvalidCredentials)) {
            tilPassword.error = getString(R.string.str_error_not_valid)
            tilPassword.isErrorEnabled = true
            tilRepeatPassword.error = getString(R.string.str_error_not_valid)
            tilRepeatPassword.isErrorEnabled = true
        } else {
            tilPassword.error = null
            tilPassword.isErrorEnabled = false
            tilRepeatPassword.error = null
            tilRepeatPassword.isErrorEnabled = false
        }
        if (errors.contains(SignupView.Output.InvalidEmail)) {
            tilEmail.error = getString(R.string.str_error_not_valid)
            tilEmail.isErrorEnabled = true
        } else {
            tilEmail.error = null
            tilEmail.isErrorEnabled = false
        }
        if (errors.contains(SignupView.Output.InvalidFirstName)) {
            tilName.error = getString(R.string.str_error_not_valid)
            tilName.isErrorEnabled = true
        } else {
            tilName.error = null
            tilName.isErrorEnabled = false
        }
        if (errors.contains(SignupView.Output.InvalidLastName)) {
            tilSurname.error = getString(R.string.str_error_not_valid)
            tilSurname.isErrorEnabled = true
        } else {
            tilSurname.error = null
            tilSurname.isErrorEnabled = false
        }
        if (errors.contains(SignupView.Output.InvalidUsername)) {
            tilUsername.error = getString(R.string.str_error_not_valid)
            tilUsername.isErrorEnabled = true
        } else {
            tilUsername.error = null
            tilUsername.isErrorEnabled = false
        }
        // The result reads the parent's current model rather than the argument, and a null model
        // or null error set counts as not passable.
        return parent.model?.errors?.isEmpty() ?: false
    }

}
