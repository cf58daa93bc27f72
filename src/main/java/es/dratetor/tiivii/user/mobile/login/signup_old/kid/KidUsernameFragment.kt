/*
 * Shows the kids' signup step for a username, where the user does not type a name but rolls a
 * random one. All state lives in the parent SignupFragment. This fragment registers a listener
 * there that puts each generated name in the label, stores it with SetUsername and unblocks the
 * next step. It then sends a RollUsername request when the parent model has no username yet.
 * onResume restores a stored name or blocks progress, and canPass only checks that a username is
 * present.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.kid

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.Passable
import es.dratetor.tiivii.user.signup.view.SignupView

class KidUsernameFragment: Fragment(R.layout.layout_kid_username), Passable {

    /**
     * Lazy cast that throws ClassCastException if this fragment is hosted anywhere other than
     * inside a SignupFragment.
     */
    val parent: SignupFragment by lazy { parentFragment as SignupFragment }
    private val tvName: TextView by Delegates.view(this, R.id.tv_username_kid_data)

    private val tvTitle: TextView by Delegates.view(this, R.id.tv_title_layout_kid_data)
    private val tvSubtitle: TextView by Delegates.view(this, R.id.tv_subtitle_layout_kid_data)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is registered before any RollUsername is sent below, so a generated name
        // has a handler that writes it to the label and the model.
        parent.setOnRandomUsernameChangeListener {
            tvName.text = it
            parent.sendEvent(SignupView.Event.SetUsername(it))
            parent.unblockNextStep()
        }

        // Ask for a random username when none has been chosen yet
        parent.model
            ?.let { model ->
                if (model.username.isNullOrEmpty()) {
                    parent.sendEvent(SignupView.Event.RollUsername)
                }
            }
            ?: parent.sendEvent(SignupView.Event.RollUsername)

        view.findViewById<ImageButton>(R.id.btn_kid_data_roll_username)!!
            .setOnClickListener { parent.sendEvent(SignupView.Event.RollUsername) }

    }

    private fun setUpTexts(context: Context) {
        tvTitle.text = context.getString(R.string.str_tv_title_data)
        tvSubtitle.text = context.getString(R.string.tv_subtitle_data)
    }

    override fun onResume() {
        super.onResume()
        // Only a null username blocks the next step; an empty string still unblocks it and is
        // shown as blank text.
        parent.model?.username?.let { username ->
            parent.unblockNextStep()
            tvName.text = username
        } ?: parent.blockNextStep()

        // Strings are resolved through a context built from the parent's configuration when it has
        // one, otherwise through the plain context.
        setUpTexts(
            parent.configuration?.let { requireContext().createConfigurationContext(it) } ?: requireContext()
        )
    }

    override fun canPass(model: SignupView.Model): Boolean {
        // An empty username passes, because only null is rejected.
        return model.username != null
    }
}
