/*
 * Shows one game reward: its name, the achievement it came from, and an image picked by reward
 * type. The layout binding is inflated when the view is built and attached in init. fillReward
 * sets both texts and then hands the image to fillRewardImage. Hook and cert types map their value
 * to a bundled drawable name, and badge types treat the value as image data loaded through Coil.
 * Any other type falls back to the medal icon.
 */
package es.dratetor.tiivii.user.mobile.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.mobile.utils.extensions.findDrawalbeIdByName
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRewardViewBinding

class RewardView : FrameLayout {

    companion object {
        const val TYPE_REWARD_HOOK = "hook"
        const val TYPE_REWARD_CERT = "cert"
        const val TYPE_REWARD_BADGE = "badge"
    }

    /**
     * Inflated without a parent, so its root is added by hand in init; field initializers run
     * before init, so binding is ready there.
     */
    private val binding = LayoutRewardViewBinding.inflate(LayoutInflater.from(context))

    private val imageReward by lazy {
        binding.imageReward
    }

    private val textNameReward by lazy {
        binding.textNameReward
    }

    private val textNameAchievement by lazy {
        binding.textNameAchievement
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        addView(binding.root)
    }

    fun fillReward(reward: GameModel.ViewModel.Reward) {
        textNameReward?.text = reward.name
        textNameAchievement?.text =
            context.getString(R.string.obtained_from_achievement, reward.achievement?.name)
        fillRewardImage(reward)
    }

    private fun fillRewardImage(reward: GameModel.ViewModel.Reward) {
        when (reward.type) {
            // Hook and cert rewards need a non-null value; a value of "gold-star" becomes the name
            // "ic_gold_star".
            TYPE_REWARD_HOOK -> imageReward?.setImageResource(context.findDrawalbeIdByName(reward.value!!.getFormattedName()))
            TYPE_REWARD_CERT -> imageReward?.setImageResource(context.findDrawalbeIdByName(reward.value!!.getFormattedName()))
            TYPE_REWARD_BADGE -> {
                // A blank or missing badge value skips the load and shows the medal directly.
                if (!reward.value.isNullOrBlank()) imageReward?.let { image ->
                    val loader = Coil.imageLoader(image.context)
                    val builder = ImageRequest.Builder(image.context)
                        .data(reward.value)
                        .target(image)
                    // The medal drawable is shown if the request fails; enqueue returns at once
                    // and the image is set later.
                    failure(builder.error(R.drawable.ic_medal))
                    loader.enqueue(builder.build())
                }
                else {
                    imageReward?.setImageResource(R.drawable.ic_medal)
                }
            }
            else -> imageReward?.setImageResource(R.drawable.ic_medal)
        }
    }

    // Maps a reward value to its drawable resource name
    private fun String.getFormattedName() = "ic_${this.replace("-", "_")}"

}
