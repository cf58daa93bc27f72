package es.dratetor.tiivii.user.mobile.profile.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.TabTutorialSlideBinding

open class TutorialSlideTabFragment(
    private val imageResource: Int,
    private val titleText: String,
    private val descriptionText: String,
) : Fragment(R.layout.tab_tutorial_slide) {
    private lateinit var binding: TabTutorialSlideBinding

    /**
     * Lazy, so the cast runs on first access and throws if the parent fragment is not a
     * TutorialSliderFragment.
     */
    val parent by lazy { parentFragment as TutorialSliderFragment }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabTutorialSlideBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    /**
     * Refilled on every resume, not only once at creation.
     */
    override fun onResume() {
        super.onResume()
        fillInfo()
    }

    /**
     * Requires onCreateView to have run first, or the lateinit binding throws.
     */
    fun fillInfo() {
        binding.imageTutorial.setImageResource(imageResource)
        binding.textTitleTutorial.setText(titleText)
        binding.textDescriptionTutorial.setText(descriptionText)
    }
}
