/*
 * Shows the preteen signup step for a username, where the user types the name into a text field. A
 * view binding is held only between onCreateView and onDestroyView. Text changes from the field
 * are collected as a flow in the view's coroutine scope, and each one is sent to the parent
 * SignupFragment as SetUsername. onResume writes the parent model's username back into the field
 * and reloads the localized texts. canPass decides validity from the model's errors list and shows
 * or clears an error on the field to match.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.preteen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutPreTeenUsernameBinding
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.Passable
import es.dratetor.tiivii.user.mobile.login.utils.afterTextChanged
import es.dratetor.tiivii.user.mobile.login.utils.toEditable
import es.dratetor.tiivii.user.mobile.login.utils.viewCoroutineScope
import es.dratetor.tiivii.user.signup.view.SignupView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PreUsernameFragment : Fragment(R.layout.layout_pre_teen_username), Passable {

    private var _binding: LayoutPreTeenUsernameBinding? = null
    /**
     * Throws when used before onCreateView or after onDestroyView, because _binding is null
     * outside that span.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutPreTeenUsernameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parent = parentFragment as SignupFragment
        // If the layout has no EditText inside the TextInputLayout, the safe calls skip the
        // subscription, and no username is ever sent.
        binding.tilUsernamePreTeenData
            .editText?.afterTextChanged("")
            ?.onEach { parent.sendEvent(SignupView.Event.SetUsername(it.toString())) }
            ?.launchIn(viewCoroutineScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val parent = parentFragment as SignupFragment
        val tiNick = requireView().findViewById<TextInputLayout>(R.id.til_username_pre_teen_data)!!
        // The field is filled only when the model already holds a username; otherwise whatever
        // text is in the field is left as it is.
        parent.model?.username?.let { tiNick.editText?.setText(it.toEditable()) }

        setUpTexts(
            parent.configuration?.let { requireContext().createConfigurationContext(it) } ?: requireContext()
        )
    }

    private fun setUpTexts(context: Context) {
        binding.tvTitlePreTeenData.text = context.getString(R.string.str_pre_teen_title)
        binding.tiePreTenUsername.hint = context.getString(R.string.hint_username_signup)
    }

    override fun canPass(model: SignupView.Model): Boolean {
        // Needs a created view, because requireView throws when the parent calls this while the
        // fragment has no view.
        val tiNick = requireView().findViewById<TextInputLayout>(R.id.til_username_pre_teen_data)!!
        // A null errors list counts as invalid, so only a non-null empty list lets the step pass.
        val valid = model.errors?.isEmpty() ?: false
        if (!valid) {
            // The error is set here and cleared once the username is valid.
            tiNick.isErrorEnabled = true
            tiNick.error = getString(R.string.str_error_not_valid)
        } else {
            tiNick.error = null
            tiNick.isErrorEnabled = false
        }

        return valid
    }
}
