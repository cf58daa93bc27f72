/*
 * Shows a reward screen inside MainActivity. It reads a URL and a reward type from the fragment
 * arguments and colours the background by the user type held in the activity's preferences. An
 * APNG animation plays in the progress bar while the reward image, texts and buttons are hidden;
 * after 1200 ms the animation fades out and the content fades in. The download button opens the
 * URL through ACTION_VIEW, and the omit button goes back through the activity.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.LayoutNewRewardBinding
import es.dratetor.tiivii.app.mobile.MainActivity

class NewRewardFragment : Fragment(R.layout.layout_new_reward) {

    private lateinit var binding: LayoutNewRewardBinding
    /**
     * The cast runs lazily on first use, which is in onCreate, so this fragment must be hosted by
     * MainActivity or that access throws ClassCastException.
     */
    val mainActivity: MainActivity by lazy { activity as MainActivity }

    /**
     * Both fields keep these defaults until onViewCreated replaces them from the arguments.
     */
    private var contentUrl: String = ""
    private var contentType: String = TYPE_REWARD_BADGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity.setThemeByUserType()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutNewRewardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing contentUrl becomes an empty string, and an empty URL hides the download
        // button.
        contentUrl = arguments?.getString("contentUrl").orEmpty()
        // Unlike contentUrl, contentType has no fallback, so the argument must be supplied.
        contentType = arguments?.getString("contentType")!!

        // Only these three user types set a colour; any other value keeps the layout's own
        // background.
        when(mainActivity.preferences.userType){
            "adult"->{binding.scrollContent.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black_dark))}
            "kid",
            "guest"->{binding.scrollContent.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.orange_light))}
        }

        // The content is hidden first so that only the intro animation is visible during the
        // delay.
        congratsViewsVisibility(false)
        // Reveal the reward once the intro animation has played
        Handler().postDelayed({congratsViewsVisibility(true)}, 1200)
        // This must run after the arguments are read, because it decides from url and type.
        handleButtonDownloadVisibility()
        handleImageResource()

        binding.buttonDownload.setOnClickListener { openUrl(url) }
        binding.buttonOmit.setOnClickListener { mainActivity.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        mainActivity.showActionBar()
        mainActivity.hideBottomNavigation()
        mainActivity.hideToolbar()
        mainActivity.disableOnBackActionBar()
    }

    private val url: String
        get() = contentUrl

    private val type: String
        get() = contentType

    private fun handleButtonDownloadVisibility() {
        // For a non-blank URL, type "hook" or "cert" shows the button and "badge" hides it. With a
        // blank type, the button shows exactly when the URL is non-blank.
        if (url.isNotBlank() && type.isNotBlank()) {
            binding.buttonDownload.visibility = if (type == TYPE_REWARD_HOOK || type == TYPE_REWARD_CERT) View.VISIBLE else View.GONE
        } else {
            binding.buttonDownload.visibility = if (url.isBlank()) View.GONE else View.VISIBLE
        }
    }

    private fun handleImageResource() {
        binding.rewardImage.setImageResource(R.drawable.scroll)
    }

    /**
     * true fades every view to its final alpha over the default 300 ms; false sets up the starting
     * state.
     */
    private fun congratsViewsVisibility(visibility: Boolean){
        if(visibility){
            animAlpha(binding.transition,0f)
            animAlpha(binding.progressBar,0f)
            animAlpha(binding.rewardImage,1f)
            animAlpha(binding.linearButtons,1f)
            animAlpha(binding.linearTexts,1f)
        }else{
            startingAnimations()
        }
    }

    private fun startingAnimations() {
        // The decoded APNG becomes the indeterminate drawable, so the progress bar plays it as its
        // spinner.
        binding.progressBar.indeterminateDrawable = ApngDrawable.decode(resources, R.raw.reward)
        // A duration of 0 applies these alphas at once, so nothing flickers before the fade-in.
        animAlpha(binding.progressBar,1f,0)
        animAlpha(binding.rewardImage,0f,0)
        animAlpha(binding.linearButtons,0f,0)
        animAlpha(binding.linearTexts,0f,0)
    }

    /**
     * The alpha is animated from the view's current value to the given target.
     */
    private fun animAlpha(view: View, value: Float, time: Long = 300) {
        ObjectAnimator.ofFloat(view, "alpha", value).apply {
            duration = time
            start()
        }
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            ContextCompat.startActivity(requireContext(), intent, null)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this value; the screen stays as it is.
        }
    }

    /**
     * Only hook and cert make the download button visible.
     */
    companion object {
        const val TYPE_REWARD_BADGE = "badge"
        const val TYPE_REWARD_HOOK = "hook"
        const val TYPE_REWARD_CERT = "cert"
    }
}
