/*
 * Shows the last registration step. On each resume it reads the avatar and nickname held by the
 * parent RegisterFragment and fills them into the binding. It then recolours the views from theme
 * attributes and passes false to stepCounterVisibility, where the other steps pass true. It holds
 * no data of its own.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepFinalBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme

class RegisterStepFinalFragment : Fragment(R.layout.layout_register_step_final) {

    /**
     * Resolved on first use, in onCreateView; if the hosting fragment is not a RegisterFragment,
     * or there is none, the cast throws there.
     */
    private val parent: RegisterFragment by lazy { parentFragment as RegisterFragment }

    private lateinit var binding: LayoutRegisterStepFinalBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The parent's role theme is applied before inflating, so the binding is built after it.
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepFinalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Refilled on every resume, not once, so changes made in the parent while this step was
        // away appear when it returns.
        fillAvatar()
        fillNickname()
        applyThemeToStepFinal()
        parent.stepCounterVisibility(false)
    }

    private fun fillAvatar() {
        // With no avatar set, no request is made and the image view keeps its previous content;
        // otherwise Coil loads the URL asynchronously into it.
        parent.currentAvatar?.let { avatarSet ->
            val imageAvatar = binding.imageAvatar
            Coil.imageLoader(imageAvatar.context).enqueue(
                ImageRequest.Builder(imageAvatar.context).data(avatarSet.url).target(imageAvatar).build()
            )
        }
    }

    private fun fillNickname() {
        binding.textUserNickName.setText(parent.currentNickname)
    }

    private fun applyThemeToStepFinal(){
        binding.constraintBackground.setBackgroundColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.appBackgroundColor))
        binding.textGreat.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.focusColor))
        binding.textWelcome.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
        binding.textUserNickName.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.focusColor))
    }

}
