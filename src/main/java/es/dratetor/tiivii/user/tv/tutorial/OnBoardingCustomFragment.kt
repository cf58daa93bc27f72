/*
 * Shows a three-page leanback onboarding screen on TV, with each page's title and description
 * picked by page index from string resources. The content area is one ImageView, created once and
 * kept in a field, so that the title lookup can swap its drawable for each page. Finishing sets a
 * "first_time" flag to false in the activity's private preferences and then calls back() on the
 * host TvActivity.
 */
package es.dratetor.tiivii.user.tv.tutorial

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.app.OnboardingSupportFragment

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.tv.TvActivity

class OnBoardingCustomFragment : OnboardingSupportFragment() {
    /**
     * The cast throws ClassCastException if the host activity is not a TvActivity.
     */
    val tvActivity: TvActivity get() = requireActivity() as TvActivity

    /**
     * Assigned in onCreateContentView; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageView: ImageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStartButtonText(getString(R.string.lb_guidedaction_finish_title))
    }

    override fun getPageCount(): Int = 3

    override fun getPageTitle(pageIndex: Int): CharSequence {
        // The content image is switched to match the page whose title is requested
        imageView.apply {
            // Pages 0 and 1 both show tuto_1, and every other index shows tuto_2.
            setImageResource( when(pageIndex) {
                0 -> es.dratetor.tiivii.user.R.drawable.tuto_1
                1 -> es.dratetor.tiivii.user.R.drawable.tuto_1
                else -> es.dratetor.tiivii.user.R.drawable.tuto_2
            })
        }
        // Any index other than 0 or 1, negatives included, gets the end-page title.
        return when (pageIndex) {
            0 -> getString(es.dratetor.tiivii.user.R.string.title_first_tutorial_page)
            1 -> getString(es.dratetor.tiivii.user.R.string.title_second_tutorial_page)
            else -> getString(es.dratetor.tiivii.user.R.string.title_end_tutorial_page)
        }
    }

    override fun getPageDescription(pageIndex: Int): CharSequence {
        return when (pageIndex) {
            0 -> getString(es.dratetor.tiivii.user.R.string.title_first_tutorial_description)
            1 -> getString(es.dratetor.tiivii.user.R.string.title_second_tutorial_description)
            else -> getString(es.dratetor.tiivii.user.R.string.title_end_tutorial_description)
        }
    }

    override fun onCreateForegroundView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The foreground is an empty ImageView with no image set.
        return ImageView(requireContext())
    }

    override fun onCreateBackgroundView(inflater: LayoutInflater, container: ViewGroup?): View {
        return ImageView(requireContext()).apply {
            setImageResource(R.drawable.splash_background)
        }

    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.mipmap.ic_launcher)
            // setPadding takes pixels, so this is 16 px on each side, not 16 dp.
            setPadding(16, 16, 16, 16)
        }.also {
            imageView = it
        }
    }

    override fun onProvideTheme(): Int = R.style.Theme_Leanback_Onboarding_Custom

    override fun onFinishFragment() {
        super.onFinishFragment()
        // apply() writes the preference asynchronously, before the activity goes back.
        tvActivity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("first_time", false).apply()
        tvActivity.back()
    }


    override fun onCreateEnterAnimation(): Animator {
        // The X scale runs from 1 to 1 over 5000 ms, so its value never changes.
        return ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 1f).setDuration(5000)
    }
}
