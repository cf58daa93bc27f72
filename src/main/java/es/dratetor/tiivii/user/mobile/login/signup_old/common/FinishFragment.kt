/*
 * Final signup step: loads the avatar from the parent SignupFragment's model into the icon with
 * Coil and shows a congratulation title that includes the username. The title is set once in
 * onViewCreated from the fragment's own resources. It is set again in onResume through the
 * parent's configuration context, which also fills the description. canPass always lets the flow
 * continue.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutFinishBinding
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.signup.view.SignupView.Model

class FinishFragment : Fragment(R.layout.layout_finish), Passable {

    private var _binding: LayoutFinishBinding? = null

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutFinishBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The model may be null; then Coil gets null data and the title gets a null username
        // argument.
        val model = (parentFragment as SignupFragment).model
        val imageView = binding.imgFinishIcon
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(model?.avatar?.url)
                .target(imageView)
                .build()
        )
        binding.tvTitleSignupFinish.text =
            getString(R.string.tv_congrats_title_finish, model?.username)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val context = (parentFragment as SignupFragment).configuration?.let {
            requireContext().createConfigurationContext(it)
        } ?: requireContext()

        setUpTexts(context)
    }

    private fun setUpTexts(context: Context) {
        // Overwrites the title set in onViewCreated, so the text comes from the parent's
        // configuration context when there is one.
        binding.tvTitleSignupFinish.text = context.getString(
            R.string.tv_congrats_title_finish,
            (parentFragment as SignupFragment).model?.username
        )
        binding.tvFinishDescription.text = context.getString(R.string.str_finish_message)
    }

    /**
     * Nothing is required on the last step.
     */
    override fun canPass(model: Model) = true
}
