/*
 * Lets a TV user ask for a password reset by email, then returns to the previous screen once the
 * request succeeds. The LoginController is built in onCreate and bound in onStart, so the views it
 * acts on already exist from onCreateView. A tap on recover sends the typed email as a
 * ResetPassword event. Results come back through outputHandler, and model updates through
 * modelHandler, which reloads the screen texts in the chosen locale.
 */
package es.dratetor.tiivii.user.tv.login

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.material.textfield.TextInputLayout

import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.features.user.login.LoginController
import es.dratetor.tiivii.core.features.user.login.view.LoginView.Event.ResetPassword
import es.dratetor.tiivii.core.features.user.login.view.LoginView.Model
import es.dratetor.tiivii.core.features.user.login.view.LoginView.Output
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.FragmentRecoverBinding

import java.util.Locale

class RecoverFragment : Fragment() {
  private lateinit var binding: FragmentRecoverBinding
  private lateinit var controller: LoginController
  /**
   * The lazy cast throws ClassCastException on first use if the host activity is not a TvActivity.
   */
  private val activityTV by lazy {
    activity as TvActivity
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    controller = LoginController(lifecycle.asMviLifecycle())
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    binding = FragmentRecoverBinding.inflate(inflater, container, false)

    // Leaving the email field hides the on-screen keyboard.
    binding.email.editText?.onFocusChangeListener =
      View.OnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) {
          hideKeyboard()
        }
      }

    binding.recover.setOnClickListener {
      controller.dispatch(
        ResetPassword(
          binding.email.editText?.text.toString()
        )
      )
      setOnKeyListener(binding.email, binding.recover)
    }

    binding.cancel.setOnClickListener {
      onBackPressed()
    }

    return binding.root
  }

  override fun onStart() {
    super.onStart()
    controller.bind(modelHandler(), ::outputHandler, lifecycle.asMviLifecycle())
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    // A context built from the new configuration resolves strings in its locale, so the three
    // texts set in setUpTexts are refreshed; other views keep the strings they already show.
    val chainedContext = ContextWrapper(requireContext()).createConfigurationContext(newConfig)
    setUpTexts(binding, chainedContext)
    super.onConfigurationChanged(newConfig)
  }

  private fun setOnKeyListener(editText: TextInputLayout, button: Button) {
    // On Enter key down, focus moves from the field to the button and the keyboard hides;
    // returning false leaves the key event unconsumed, so default handling still runs.
    editText.editText?.setOnKeyListener { _, keyCode, event ->
      if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
        editText.clearFocus()
        button.requestFocus()
        hideKeyboard()
      }
      false
    }
  }

  private fun setUpTexts(binding: FragmentRecoverBinding, context: Context) {
    binding.textView.text = context.getString(R.string.login_reset_password_title)
    binding.recover.text = context.getString(R.string.send)
    binding.cancel.text = context.getString(R.string.cancel)
  }

  private fun outputHandler(output: Output) {
    when (output) {
      // A successful reset request goes back through the TV activity; any other output only prints
      // a message.
      Output.PasswordResetRequested -> activityTV.back()
      else -> System.out.println("Unexpected error")
    }
  }

  // Re-applies the texts in the selected language whenever it changes
  private fun modelHandler(): ViewRenderer<Model> =
    diff {
      // diff calls set only when selectedLanguage differs from the last rendered model; a switch
      // to a new language code builds a Configuration holding just that locale and reapplies the
      // texts.
      diff(get = Model::selectedLanguage, set = {
        val configuration = Configuration()
        configuration.setLocale(Locale(it))
        onConfigurationChanged(configuration)
      })
    }
}
