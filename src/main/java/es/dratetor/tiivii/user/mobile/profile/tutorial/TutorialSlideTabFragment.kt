/*
 * Shows one tutorial page with an image, a title and a description, read from the fragment
 * arguments that init fills from the constructor values. onCreateView inflates the binding, and
 * onResume calls fillInfo, so the views are refilled each time the page resumes. fillInfo needs
 * the view to exist first.
 */
package es.dratetor.tiivii.user.mobile.profile.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.TabTutorialSlideBinding

/**
 * The slide's values are kept in the arguments, so a page the system re-creates (through the no-argument
 * constructor, which each step also has) gets them back.
 */
open class TutorialSlideTabFragment(
    imageResource: Int,
    titleText: String,
    descriptionText: String,
) : Fragment(R.layout.tab_tutorial_slide) {
    init {
        arguments = bundleOf("imageResource" to imageResource, "titleText" to titleText, "descriptionText" to descriptionText)
    }

    /**
     * Read from the arguments on every access. A missing key yields 0 here and an empty string for
     * the two texts below.
     */
    private val imageResource: Int get() = requireArguments().getInt("imageResource")
    private val titleText: String get() = requireArguments().getString("titleText").orEmpty()
    private val descriptionText: String get() = requireArguments().getString("descriptionText").orEmpty()
    private lateinit var binding: TabTutorialSlideBinding

    /**
     * Resolved on first access, and the cast throws unless the page is hosted inside a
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

    override fun onResume() {
        super.onResume()
        fillInfo()
    }

    fun fillInfo() {
        binding.imageTutorial.setImageResource(imageResource)
        binding.textTitleTutorial.setText(titleText)
        binding.textDescriptionTutorial.setText(descriptionText)
    }
}
