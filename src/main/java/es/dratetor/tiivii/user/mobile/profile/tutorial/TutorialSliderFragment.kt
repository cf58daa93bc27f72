/*
 * Shows a paged tutorial whose slides use the kid or adult image depending on the stored user
 * type, and adds a fourth slide only when TenantHandler reports isPetisgo. On each onResume the
 * adapter is refilled, attached to viewPager2 and linked to the tab indicator. Each step page
 * calls back into handleStepsButtonsVisibility from its own onResume, which relabels and rewires
 * the back and next buttons for the current position. The omit button and both close labels end in
 * onBackPressed, and onViewCreated must wire the default paging listeners before any page resumes.
 */
package es.dratetor.tiivii.user.mobile.profile.tutorial

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutTutorialSliderBinding

class TutorialSliderFragment : Fragment(R.layout.layout_tutorial_slider) {

    private lateinit var binding: LayoutTutorialSliderBinding

    /**
     * Assumes the host activity is MainActivity; the cast runs once, on first access, and the
     * result is then cached.
     */
    val mainActivity by lazy { lifecycleActivity as MainActivity }

    /**
     * Starts with an empty list that fillSteps fills. Because it reads viewLifecycleOwner, it must
     * first be touched after the view exists, which onResume guarantees.
     */
    private val pagerAdapter: WizardPagerAdapter by Delegates.lazyAware(lifecycle) {
        val fragments = mutableListOf<Fragment>()
        WizardPagerAdapter(fragments, childFragmentManager, viewLifecycleOwner.lifecycle)
    }

    /**
     * Page indices; only STEP_0 is compared directly, while the last page is found from itemCount.
     */
    companion object {
        const val STEP_0 = 0
        const val STEP_1 = 1
        const val STEP_2 = 2
        const val STEP_3 = 3
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutTutorialSliderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Default paging listeners; the first and last pages replace one of them with a close
        // action.
        resetButtonsClick()
        binding.buttonOmit.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        mainActivity.hideToolbar()
        mainActivity.hideBottomNavigation()
        fillSteps()
        binding.viewPager2.adapter = pagerAdapter
        binding.tablayout.setViewPager(binding.viewPager2)

        // Lets the indicator follow later changes to the adapter's data.
        pagerAdapter.registerAdapterDataObserver(binding.tablayout.adapterDataObserver)
    }

    private fun fillSteps() {
        // Clearing first means every resume rebuilds three or four pages instead of appending to
        // the earlier ones.
        pagerAdapter.clear()
        val imgStep1 =
            getImgFromRol(
                es.dratetor.tiivii.app.R.drawable.tuto_slide_kid_1,
                es.dratetor.tiivii.app.R.drawable.tuto_slide_adult_1
            )
        val titleStep1 = getString(R.string.tuto_title_1)
        val txtStep1 = getString(R.string.tuto_txt_1)
        pagerAdapter.add(TutorialStep1Fragment(imgStep1, titleStep1, txtStep1))

        val imgStep2 =
            getImgFromRol(
                es.dratetor.tiivii.app.R.drawable.tuto_slide_kid_2,
                es.dratetor.tiivii.app.R.drawable.tuto_slide_adult_2
            )
        val titleStep2 = getString(R.string.tuto_title_2)
        val txtStep2 = getString(R.string.tuto_txt_2)
        pagerAdapter.add(TutorialStep2Fragment(imgStep2, titleStep2, txtStep2))

        val imgStep3 =
            getImgFromRol(
                es.dratetor.tiivii.app.R.drawable.tuto_slide_kid_3,
                es.dratetor.tiivii.app.R.drawable.tuto_slide_adult_3
            )
        val titleStep3 = getString(R.string.tuto_title_3)
        val txtStep3 = getString(R.string.tuto_txt_3)
        pagerAdapter.add(TutorialStep3Fragment(imgStep3, titleStep3, txtStep3))

        // This page raises itemCount to four, which moves the close action on the next button from
        // STEP_2 to STEP_3.
        if (TenantHandler().isPetisgo()) {
            val imgStep4 =
                getImgFromRol(
                    es.dratetor.tiivii.app.R.drawable.tuto_slide_kid_4,
                    es.dratetor.tiivii.app.R.drawable.tuto_slide_adult_4
                )
            val titleStep4 = getString(R.string.tuto_title_4)
            val txtStep4 = getString(R.string.tuto_txt_4)
            pagerAdapter.add(TutorialStep4Fragment(imgStep4, titleStep4, txtStep4))
        }
    }

    /**
     * Only an exact "kid" value selects kidImg; any other userType gets the adult image.
     */
    private fun getImgFromRol(kidImg: Int, adultImg: Int): Int {
        return if (mainActivity.preferences.userType == "kid") {
            kidImg
        } else {
            adultImg
        }
    }

    /**
     * Each step page calls this from its onResume. The middle pages restore the default listeners
     * because the first or the last page may have replaced them.
     */
    fun handleStepsButtonsVisibility() {
        val position = binding.viewPager2.currentItem
        when {
            // The branches are checked in order, but position 0 never reaches the last-page
            // branch, because at least three pages are always added.
            position == STEP_0 -> {
                binding.buttonBack.text = requireContext().getString(R.string.close)
                binding.buttonBack.setOnClickListener {
                    onBackPressed()
                }
            }
            // The last page closes: STEP_2 with three pages, STEP_3 with four.
            position == pagerAdapter.itemCount - 1 -> {
                binding.buttonNext.text = requireContext().getString(R.string.close)
                binding.buttonNext.setOnClickListener {
                    onBackPressed()
                }
            }
            else -> {
                binding.buttonBack.text = requireContext().getString(R.string.back)
                binding.buttonNext.text = requireContext().getString(R.string.next)
                // Restores paging on both buttons after the first or last page replaced one of
                // them.
                resetButtonsClick()
            }
        }
    }

    private fun resetButtonsClick(){
        binding.buttonBack.setOnClickListener {
            backStep()
        }
        binding.buttonNext.setOnClickListener {
            nextStep()
        }
    }

    private fun nextStep() {
        // ViewPager2 clamps the index to the adapter range and animates the move because
        // smoothScroll is true.
        binding.viewPager2.setCurrentItem(binding.viewPager2.currentItem + 1, true)
    }

    private fun backStep() {
        binding.viewPager2.setCurrentItem(binding.viewPager2.currentItem - 1, true)
    }
}
