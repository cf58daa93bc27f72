/*
 * Shows one game reward in a bottom sheet with its name, its image, and the achievement it came
 * from. openDialog sets the lazily inflated binding as the sheet's content and fills the views. It
 * then attaches the click, show and cancel listeners and shows the sheet. fillImageReward picks
 * the image from the reward's type, and the download button passes the reward's value to openUrl.
 */
package es.dratetor.tiivii.user.mobile.profile.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import coil.load
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import es.dratetor.tiivii.app.mobile.utils.extensions.findDrawalbeIdByName
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.DialogShowRewardBinding

class ShowRewardDialog(
    private val contextView: Context,
    private val reward: GameModel.ViewModel.Reward
) {

    private val actionsDialog: BottomSheetDialog = BottomSheetDialog(contextView)
    /**
     * Inflated without a parent view on first access, which happens when openDialog sets it as the
     * sheet's content.
     */
    private val actionsDialogView: DialogShowRewardBinding by lazy {
        DialogShowRewardBinding.inflate(
            LayoutInflater.from(contextView)
        )
    }

    fun openDialog() {
        actionsDialog.setContentView(actionsDialogView.root)
        actionsDialogView.textNameReward.setText(reward.name)
        fillImageReward(actionsDialogView)

        actionsDialogView.textNameAchievement.setText(
            contextView.getString(
                R.string.obtained_from_achievement,
                reward.achievement?.name
            )
        )
        actionsDialogView.textDescriptionAchievement.setText(reward.achievement?.description)

        // Only rewards of type "cert" or "hook" get a visible download button, and for every other
        // type the button is hidden.
        actionsDialogView.buttonDownload.isVisible = reward.type in listOf("cert", "hook")
        actionsDialogView.buttonDownload.setOnClickListener {
            openUrl(reward.value)
        }
        actionsDialogView.buttonClose.setOnClickListener { actionsDialog.dismiss() }

        actionsDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Once the sheet is shown it is forced fully expanded instead of a partial peek, using the
        // design_bottom_sheet container the Material dialog wraps content in. If that view is not
        // found, the state is left as it is.
        actionsDialog.setOnShowListener {
            val bottomSheet =
                actionsDialog.findViewById<FrameLayout>(es.dratetor.tiivii.app.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        actionsDialog.setOnCancelListener {
            it.dismiss()
        }

        actionsDialog.show()
    }

    /**
     * A null value returns without doing anything. Otherwise Uri.parse turns the string into the
     * target of an ACTION_VIEW intent.
     */
    private fun openUrl(url: String?) {
        if (url == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            ContextCompat.startActivity(contextView, intent, null)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this value; the dialog stays as it is.
        }
    }

    private fun fillImageReward(binding: DialogShowRewardBinding) {
        // With a null or blank value no image is set at all, even for badges, whose image
        // otherwise comes from imageRef.
        if (reward.value.isNullOrBlank()) return
        when (reward.type) {
            "badge" -> {
                if (reward.imageRef.isNullOrBlank().not()) {
                    binding.imageReward.load(reward.imageRef) {
                        error(R.drawable.ic_medal)
                    }
                } else {
                    binding.imageReward.setImageResource(R.drawable.ic_medal)
                }
            }
            "cert", "hook" -> {
                // value is non-null here because of the early return above. For example
                // "gold-cert" becomes "ic_gold_cert", which is then looked up as a drawable name.
                val image = getFormattedName(reward.value!!)
                binding.imageReward.setImageResource(contextView.findDrawalbeIdByName(image))
            }
            else -> binding.imageReward.setImageResource(R.drawable.ic_medal)
        }
    }

    private fun getFormattedName(name: String): String = "ic_${name.replace("-", "_")}"
}
