/*
 * Shows a fixed supervision notice as one signup step with no inputs. Every resume unblocks the
 * parent SignupFragment's next step. It then fills the title and description from the parent's
 * configuration context, or from the fragment's own context when there is none. canPass always
 * returns true.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutSupervisionBinding
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.signup.view.SignupView.Model

class SupervisionFragment : Fragment(R.layout.layout_supervision), Passable {

    private var _binding: LayoutSupervisionBinding? = null

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutSupervisionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        with(parentFragment as SignupFragment) {
            unblockNextStep()
            val context = configuration?.let {
                // Qualified so the context comes from this fragment and not from the parent in the
                // with receiver.
                this@SupervisionFragment.requireContext().createConfigurationContext(it)
            } ?: this@SupervisionFragment.requireContext()
            setUpTexts(context)
        }
    }

    private fun setUpTexts(context: Context) {
        binding.tvTitleSupervision.text = context.getString(R.string.tv_title_supervision)
        binding.tvSupervisionDescription.text =
            context.getString(R.string.tv_subtitle_supervision)
    }

    /**
     * With no inputs, there is nothing to check.
     */
    override fun canPass(model: Model) = true
}
