/*
 * Shows a full-screen dialog that the back key and outside touches cannot dismiss, with a title, a
 * subtitle and an exit button, reusing one lazily inflated card view across calls. showDialog runs
 * three steps in order: attach the card to the builder, fill the texts and exit listener, then
 * create and show a new dialog that the listener cancels.
 */
package es.dratetor.tiivii.app.mobile.utils.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.card.MaterialCardView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.DialogLiveNotStartBinding

class DialogLiveNotStart(
  context: Context,
) {
  private var _binding: DialogLiveNotStartBinding? = null
  /**
   * Throws if read before the alertDialogView initializer has inflated the binding.
   */
  private val binding get() = _binding!!

  private val dialogBuilder: AlertDialog.Builder by lazy { AlertDialog.Builder(context, R.style.ThemeDialogFullscreenCustom) }
  private lateinit var alertDialog: AlertDialog
  private val alertDialogView: MaterialCardView by lazy {
    _binding = DialogLiveNotStartBinding.inflate(LayoutInflater.from(context), null, false)
    binding.root
  }

  fun showDialog(
    title: String,
    subtitle: String,
    onClickExitButton: () -> Unit = {},
  ) {
    initAlertDialogBuilder()
    initAlertDialogView(title, subtitle, onClickExitButton)
    initAlertDialog()
  }

  private fun initAlertDialogBuilder() {
    (alertDialogView.parent as? ViewGroup)?.removeView(alertDialogView)
    dialogBuilder.setView(alertDialogView)
    dialogBuilder.setCancelable(false)
  }

  private fun initAlertDialogView(
    title: String,
    description: String,
    onClickExitButton: () -> Unit,
  ) {
    alertDialogView.apply {
      binding.textTitle.text = title
      binding.textSubtitle.text = description
      binding.buttonCancel.setOnClickListener {
        onClickExitButton()
        // alertDialog is assigned before the dialog shows, so a click always finds it set; it
        // cancels the latest dialog.
        alertDialog.cancel()
      }
    }
  }

  private fun initAlertDialog() {
    alertDialog =
      dialogBuilder.create().apply {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
      }
    alertDialog.show()
  }
}
