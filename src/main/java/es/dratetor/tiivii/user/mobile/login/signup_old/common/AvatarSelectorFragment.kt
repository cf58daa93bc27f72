/*
 * Lists avatars for one step of the signup flow, stores the user's choice and decides whether the
 * flow may move on. The fragment relies on its parent being a SignupFragment, which supplies the
 * avatars, holds the model and configuration, and receives events. onViewCreated attaches the
 * adapter and subscribes to avatar updates before sending GetAvatars, so any list the parent
 * delivers in reply reaches the adapter. onResume restores an earlier choice and sets the texts.
 * canPass lets the flow continue only once an avatar is set.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutAvatarSelectorBinding
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.adapters.AvatarSelectorAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.signup.view.SignupView

class AvatarSelectorFragment : Fragment(R.layout.layout_avatar_selector), Passable {
    private var _binding: LayoutAvatarSelectorBinding? = null
    /**
     * This getter is valid only between onCreateView and onDestroyView. Reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * The adapter starts with an empty list. It is filled only through the avatar callback
     * registered in onViewCreated.
     */
    private val adapter: AvatarSelectorAdapter by Delegates.lazyAware(lifecycle) {
        AvatarSelectorAdapter(mutableListOf())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = LayoutAvatarSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `?.` means that if the id is not found, the list simply gets no adapter instead of
        // crashing.
        view.findViewById<RecyclerView>(R.id.rv_avatar_list_avatar_selector).also { it?.adapter = adapter }

        // The cast throws if this fragment has no parent or the parent is another type.
        val signupFragment = (parentFragment as SignupFragment)
        signupFragment.setOnAvatarsChangedListener { avatars: Set<AvatarModel.ViewModel.Avatar> ->
            adapter.addAll(avatars.map { Selector(it) })
        }
        signupFragment.sendEvent(SignupView.Event.GetAvatars)
        // A deselection (selected false) sends no event and leaves the step's blocked state as it
        // was.
        adapter.setOnItemSelectedListener { avatar, selected ->
            if (selected) {
                signupFragment.sendEvent(SignupView.Event.SetAvatar(avatar))
                signupFragment.unblockNextStep()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        (parentFragment as SignupFragment).run {
            // When the parent model already holds an avatar, for example on returning to this
            // step, it is reselected and the step is unblocked. Otherwise the step is blocked.
            model?.avatar?.let {
                adapter.setSelection(it)
                unblockNextStep()
            } ?: blockNextStep()

            // This expression is the result of `run`. It is the parent's configuration applied to
            // this context, or this fragment's own context when there is none. Labels are then
            // resolved from that result.
            configuration?.let { config ->
                this@AvatarSelectorFragment.requireContext().createConfigurationContext(config)
            } ?: this@AvatarSelectorFragment.requireContext()
        }.also { context -> setUpTexts(context) }
    }

    private fun setUpTexts(context: Context) {
        binding.run {
            tvTitleAvatarSelector.text = context.getString(R.string.str_title_avatar_selector)
            tvSubtitleAvatarSelector.text = context.getString(R.string.str_tv_subtitle_avatar_selector)
        }
    }

    /**
     * Returns true only when the model has an avatar. On false, a snackbar is shown only if the
     * view still exists.
     */
    override fun canPass(model: SignupView.Model): Boolean = (model.avatar != null).also { result ->
        if (result.not()) view?.let { v ->
            Snackbar.make(v, R.string.str_error_selection_required, Snackbar.LENGTH_LONG)?.show()
        }
    }
}
