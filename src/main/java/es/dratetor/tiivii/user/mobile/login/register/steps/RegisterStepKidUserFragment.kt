/*
 * Shows the registration step that assigns a kid's username. The roll button and initName send
 * RollUsername to the parent. The parent hands each new name back through the listener set in
 * onViewCreated, which stores it, shows it, echoes it as SetUsername and unblocks the next step.
 * currentSelectedName exposes the name held here.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepKidUserBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.mobile.login.utils.toEditable
import es.dratetor.tiivii.user.signup.view.SignupView

class RegisterStepKidUserFragment constructor(lastName: String = ""): Fragment(R.layout.layout_register_step_kid_user) {

    private val parent: RegisterFragment by lazy { parentFragment as RegisterFragment }
    /**
     * Starts from the constructor value, empty by default, and is replaced by every name the
     * parent delivers.
     */
    private var currentName = lastName

    val currentSelectedName: String
        get() = currentName

    private lateinit var binding: LayoutRegisterStepKidUserBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepKidUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyTheme(parent.currentRoleRes)
        super.onViewCreated(view, savedInstanceState)
        applyThemeToStep()

        view.findViewById<ImageButton>(R.id.btn_kid_data_roll_username)!!.setOnClickListener {
            parent.sendEvent(SignupView.Event.RollUsername)
        }

        // The listener must be registered before initName can trigger a roll in onResume, or the
        // rolled name would have nowhere to arrive.
        parent.setOnRandomUsernameChangeListener {
            currentName = it
            binding.tvUsernameKidData.setText(it)
            parent.sendEvent(SignupView.Event.SetUsername(it))
            parent.unblockNextStep()
        }
    }

    override fun onResume() {
        super.onResume()
        applyThemeToStep()
        initName()
        parent.stepCounterVisibility(true)
    }

    private fun applyThemeToStep(){
        binding.constraintBackground.setBackgroundColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.appBackgroundColor))
        binding.tvTitleLayoutKidData.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
        binding.tvSubtitleLayoutKidData.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
        binding.tvUsernameKidData.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.focusColor))
    }

    private fun initName(){
        // The model's username is shown first, then replaced by currentName when that is not
        // blank. For example, currentName "Leo" shows "Leo" whatever the model holds. With
        // currentName "" and a null or empty model username, a roll is requested and the field is
        // filled later by the listener.
        binding.tvUsernameKidData.setText(parent.model?.username.toEditable())
        if(currentName.isNotBlank()){
            binding.tvUsernameKidData.setText(currentName)
        } else if(parent.model?.username.isNullOrEmpty()){
            parent.sendEvent(SignupView.Event.RollUsername)
        }

    }
}
