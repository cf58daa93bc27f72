/*
 * Shows the supervision step of registration. It inflates its layout under the parent's role theme
 * and colours the background and two texts from theme attributes. On each resume it passes true to
 * the parent's stepCounterVisibility. It takes no input of its own.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepSupervisorBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme

class RegisterStepSupervisorFragment : Fragment(R.layout.layout_register_step_supervisor) {

    /**
     * Read first in onCreateView; the cast throws there unless the fragment is hosted by a
     * RegisterFragment.
     */
    private val parent: RegisterFragment by lazy { parentFragment as RegisterFragment }

    private lateinit var binding: LayoutRegisterStepSupervisorBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The theme is applied before inflation so the binding is created after it.
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepSupervisorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyTheme(parent.currentRoleRes)
        super.onViewCreated(view, savedInstanceState)
        applyThemeToStep()
    }

    override fun onResume() {
        super.onResume()

        // Colours are set again on resume as well as in onViewCreated, so they follow the theme
        // that is current when the step comes back.
        applyThemeToStep()
        parent.stepCounterVisibility(true)
    }

    private fun applyThemeToStep(){
        binding.constraintBackground.setBackgroundColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.appBackgroundColor))
        binding.tvTitleSupervision.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
        binding.tvSupervisionDescription.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
    }
}
