/*
 * Shows the avatar step of registration: it asks its parent RegisterFragment for avatars, lists
 * them in a grid and reports the chosen avatar back to the parent. Each resume themes the step,
 * blocks the next step and registers the avatars listener, which pause clears so updates stop
 * reaching a paused step. Selecting an avatar sends SetAvatar and unblocks the next step.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepAvatarBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.register.adapters.AvatarRegisterAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.signup.view.SignupView
import kotlin.math.floor

class RegisterStepAvatarFragment : Fragment(R.layout.layout_register_step_avatar) {

    private lateinit var binding: LayoutRegisterStepAvatarBinding

    /**
     * Cast on first use; it fails unless this fragment is hosted inside a RegisterFragment.
     */
    val parent by lazy { parentFragment as RegisterFragment }

    /**
     * Starts empty and is filled only through addAll when the parent delivers avatars.
     */
    private val adapter by Delegates.lazyAware(lifecycle) { AvatarRegisterAdapter(ArrayList()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before inflation so the layout is inflated after the role theme is set.
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepAvatarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent sendEvent SignupView.Event.GetAvatars
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        applyThemeToStep2()
        // Keeps the next step locked until an avatar is selected in the listener set up in
        // initRecyclerView.
        parent.blockNextStep()
        parent.stepCounterVisibility(true)
        // Registered again here because onPause removes it.
        parent.setOnAvatarsChangedListener { avatars ->
            adapter.addAll(avatars.map { Selector(it) })
        }
    }

    override fun onPause() {
        super.onPause()
        parent.setOnAvatarsChangedListener(null)
    }

    private fun applyThemeToStep2() {
        binding.constraintBackground.setBackgroundColor(
            requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.appBackgroundColor)
        )
        binding.textTitle.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
        binding.textSubtitle.setTextColor(requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor))
    }

    private fun initRecyclerView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first layout pass so the span count is computed only once,
                    // from the first measured width.
                    binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Fit as many avatar cards per row as the measured width allows
                    val totalSpaceHorizontal: Int = binding.recyclerView.measuredWidth
                    val widthCard = resources.getDimension(es.dratetor.tiivii.app.R.dimen.width_avatar_card)
                    // Floors the width ratio to whole cards, e.g. 1080 px over a 300 px card gives
                    // 3.6, so 3 columns.
                    val spanCount = floor(totalSpaceHorizontal / widthCard).toInt()
                    val layoutManager = (binding.recyclerView.layoutManager as GridLayoutManager)
                    layoutManager.spanCount = spanCount
                    (binding.recyclerView.layoutManager as GridLayoutManager).requestLayout()
                }
            })

        parent.setOnAvatarsChangedListener { avatars ->
            adapter.addAll(avatars.map { Selector(it) })
        }

        // Only a selection acts; deselecting sends nothing and leaves the next step unblocked.
        adapter.setOnItemSelectedListener { avatar, selected ->
            if (selected) {
                parent sendEvent SignupView.Event.SetAvatar(avatar)
                parent.unblockNextStep()
            }
        }
    }
}
