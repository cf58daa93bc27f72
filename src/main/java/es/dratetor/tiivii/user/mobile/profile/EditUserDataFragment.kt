/*
 * Drives a screen for editing the user's name, last name, password and language, and for deleting
 * the account. It uses a lazily created EditUserDataController and a UserBinder from Kodein, which
 * is started against the controller's view once the view exists. Each onResume refills the fields
 * from the controller, clears forceBack, sets the click listeners and re-installs one TextWatcher
 * that checks both new-password fields on every edit. A back-press callback registered in onCreate
 * asks for confirmation before leaving with unsaved changes, unless the controller has set
 * forceBack.
 */
package es.dratetor.tiivii.user.mobile.profile

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialog
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutEditUserDataBinding
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class EditUserDataFragment : Fragment(R.layout.layout_edit_user_data), DIAware {
    /**
     * Lazy cast of the host activity; it throws a ClassCastException if the host is not a
     * MainActivity, and must first be read only after the fragment is attached.
     */
    val mainActivity by lazy {
        lifecycleActivity as MainActivity
    }

    /**
     * Built on first use, which is either onViewCreated or the back-press handler, and then shared
     * by every later call.
     */
    private val controller by lazy { EditUserDataController(this) }

    override val di: DI by closestDI()
    private val userBinder: UserBinder by instance()

    /**
     * Accepts only letters, digits and the listed symbols, at least 8 characters long, with at
     * least one letter, one digit and one symbol present.
     */
    private val passwordValidator =
        "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~])[A-Za-z\\d!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~]{8,}\$".toRegex()

    //region Fragment Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so the dispatcher calls it only while
        // the fragment is started and removes it when the fragment is destroyed.
        setOnBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutEditUserDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    private var _binding: LayoutEditUserDataBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, so every method reading binding
     * must run while the view exists.
     */
    val binding get() = _binding!!
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view's lifecycle, not the fragment's, so the bindings stop when the view is
        // destroyed even if the fragment is kept.
        userBinder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held after
        // onDestroyView.
        _binding = null
    }

    //endregion
    private fun setOnBackPressed() {
        val callback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                hideKeyboard()
                // The warning dialog appears only when the controller reports edits and forceBack
                // is false; onResume resets forceBack to false.
                if (controller.isDataChanged() && !controller.forceBack) {
                    val title = getString(R.string.dialog_exit_no_save_title)
                    val message = getString(R.string.dialog_exit_no_save_message)
                    showAlertDialog(title, message) { it, _ ->
                        it.dismiss()
                        // Disabling the callback first lets the next back request pass this
                        // handler instead of coming back into it; nothing shown here re-enables
                        // it.
                        this.isEnabled = false
                        lifecycleActivity?.onBackPressed()
                    }
                } else {
                    this.isEnabled = false
                    lifecycleActivity?.onBackPressed()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    //region Lifecycle
    override fun onResume() {
        super.onResume()
        mainActivity.hideBottomNavigation()
        mainActivity.enableOnBackActionBar()
        mainActivity.hideToolbarUserView()
        // Runs on every resume, so returning to the screen reloads the fields from the controller
        // before forceBack is cleared.
        controller.fillData()
        controller.forceBack = false
        // Safe to repeat on each resume, because each setter replaces the previous listener
        // instead of adding another.
        initButtons()
        // Removes the watcher installed on the previous resume before adding a new one, so the two
        // fields never carry stacked watchers.
        handlePasswordError()
    }

    //endregion
    fun initButtons() {
        binding.buttonConfirm.setOnClickListener { controller.onButtonConfirm(it) }
        binding.buttonCancel.setOnClickListener { onBackPressed() }
        binding.langSelector.setOnCheckedChangeListener { group, checkedId ->
            controller.onLangChanged(
                group,
                checkedId
            )
        }
        binding.buttonDeleteAccount.setOnClickListener {
            showDeleteAccountDialog()
        }
    }

    private fun showDeleteAccountDialog() {
        val title = getString(R.string.delete_account)
        val message = getString(R.string.delete_account_description)
        // Two-step confirmation: the second dialog has an empty subtitle, and only its positive
        // action sends DeleteAccount, then closes the first dialog.
        showAlertDialog(title, message) { dialog, _ ->
            val topTitle = getString(R.string.delete_account_confirm)
            val subtitle = ""
            showAlertDialog(topTitle, subtitle) { _, _ ->
                controller.view.dispatch(UserView.Event.DeleteAccount)
                dialog.dismiss()
            }
        }
    }

    /**
     * Reads every label again from resources, so the texts follow whatever configuration is
     * current when this is called.
     */
    fun reloadTexts() {
        binding.title.text = getText(R.string.update_data)
        binding.userNameEditText.hint = getText(R.string.name)
        binding.userLastNameEditText.hint = getText(R.string.last_names)
        binding.userOldPassEditText.hint = getText(R.string.old_pass)
        binding.userNewPassEditText.hint = getText(R.string.new_pass)
        binding.userRepeatNewPassEditText.hint = getText(R.string.repeat_pass)
        binding.buttonConfirm.text = getText(R.string.confirm)
        binding.buttonCancel.text = getText(R.string.cancel)
    }

    fun showError(stringId: Int) {
        // Needs an attached view and context; requireView and requireContext throw if called after
        // the view is gone.
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }

    /**
     * Holds the one watcher shared by both new-password fields, so the next handlePasswordError
     * call can detach it.
     */
    private var passwordWatcher: TextWatcher? = null

    private fun handlePasswordError() {
        passwordWatcher?.let {
            binding.userNewPassEditText.editText?.removeTextChangedListener(it)
            binding.userRepeatNewPassEditText.editText?.removeTextChangedListener(it)
        }
        val watcherPass = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // With equal texts, errors depend only on the pattern: "Passw0rd!" in both fields
                // clears them. With different texts, errors appear only once both fields are
                // non-empty, so "abc" against an empty repeat shows nothing.
                if (TextUtils.equals(getPasswordText(), getRepeatPasswordText())) {
                    showPasswordErrors(!getPasswordText().matches(passwordValidator))
                } else {
                    showPasswordErrors(getPasswordText().isNotEmpty() && getRepeatPasswordText().isNotEmpty())
                }

            }
        }
        binding.userNewPassEditText.editText?.addTextChangedListener(watcherPass)
        binding.userRepeatNewPassEditText.editText?.addTextChangedListener(watcherPass)
        passwordWatcher = watcherPass
    }

    private fun showPasswordErrors(show: Boolean) {
        if (show) {

            if (!getPasswordText().matches(passwordValidator)) {
                binding.userNewPassEditText.error = getString(R.string.password_validator_error)
                binding.userRepeatNewPassEditText.error = getString(R.string.password_validator_error)
            }
            // Checked after the pattern test, so a mismatch message overwrites a pattern message
            // on both fields.
            if (!TextUtils.equals(getPasswordText(), getRepeatPasswordText())) {
                binding.userNewPassEditText.error = getString(R.string.snackbar_error_passwords)
                binding.userRepeatNewPassEditText.error = getString(R.string.snackbar_error_passwords)
            }
            binding.userNewPassEditText.isErrorEnabled = true
            binding.userRepeatNewPassEditText.isErrorEnabled = true
        } else {
            binding.userNewPassEditText.error = null
            binding.userNewPassEditText.isErrorEnabled = false
            binding.userRepeatNewPassEditText.error = null
            binding.userRepeatNewPassEditText.isErrorEnabled = false
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden loader takes no layout space.
     */
    fun loaderVisibility(show: Boolean) {
        binding.loaderIndicator.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun getOldPasswordText(): String {
        return binding.userOldPassET.text.toString()
    }

    fun getPasswordText(): String {
        return binding.userNewPassET.text.toString()
    }

    fun getRepeatPasswordText(): String {
        return binding.userRepeatNewPassET.text.toString()
    }

    fun setUserNameText(text: String) {
        binding.userNameET.setText(text)
    }

    fun setUserLastNameText(text: String) {
        binding.userLastNameET.setText(text)
    }

    fun setOldPasswordText(text: String) {
        binding.userOldPassET.setText(text)
    }

    fun setNewPasswordText(text: String) {
        binding.userNewPassET.setText(text)
    }

    fun setRepeatNewPasswordText(text: String) {
        binding.userRepeatNewPassET.setText(text)
    }

    fun getUserNameText(): String {
        return binding.userNameET.text.toString()
    }

    fun getUserLastNameText(): String {
        return binding.userLastNameET.text.toString()
    }

    /**
     * Gives the controller the RadioGroup itself so it can read or change the checked language
     * directly.
     */
    fun getLangSelector(): RadioGroup {
        return binding.langSelector
    }
}
