/*
 * Shows a full-screen, non-cancelable dialog with HTML legal text and a checkbox that gates the
 * send button. showDialog attaches the reused binding root to the reused builder, fills the text
 * and wires the listeners, and then creates and shows the dialog with a slide animation.
 * acceptConditions exposes the checkbox state so the caller can check it when send is pressed. The
 * send listener closes alertDialog, which is assigned only in the final step.
 */
package es.dratetor.tiivii.app.mobile.utils.dialogs.legal

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.DialogLegalConditionsBinding

class LegalConditionsDialog(val context: Context) {

    /**
     * Shared across showDialog calls, like the inflated binding below.
     */
    private val dialogBuilder: AlertDialog.Builder by lazy {
        AlertDialog.Builder(context, R.style.AppTheme_NoActionBar)
    }

    private lateinit var alertDialog: AlertDialog

    private val alertDialogView: DialogLegalConditionsBinding by lazy {
        DialogLegalConditionsBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Changed only by the checkbox listener and not reset when the dialog is shown again.
     */
    var acceptConditions: Boolean = false
        private set

    fun showDialog(legalConditions: String?, onClickSendButton: () -> Unit) {
        initAlertDialogBuilder()
        initAlertDialogView(legalConditions = legalConditions, onClickSendButton = onClickSendButton)
        initAlertDialog()
    }

    private fun initAlertDialogBuilder() {
        // builder
        val builder: AlertDialog.Builder = dialogBuilder
        (alertDialogView.root.parent as? ViewGroup)?.removeView(alertDialogView.root)
        builder.setView(alertDialogView.root)
        builder.setCancelable(false)
    }

    //region init AlertDialog view
    private fun initAlertDialogView(legalConditions: String?, onClickSendButton: () -> Unit) {
        val alertDialogViewInterface = alertDialogView
        with(alertDialogViewInterface) {
            // A null text is rendered as an empty body.
            tvTermsBody.text = HtmlCompat.fromHtml(legalConditions ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Send starts disabled, and only a change of the checkbox enables it.
            buttonSend.isEnabled = false
            tvTermsBody.clearFocus()
            checkboxTermsTermsUsage.requestFocus()
            // The binding field is nullable, which means this view is missing from some layout
            // variants; when it exists, it is scrolled down by its bottom coordinate.
            contentLegal?.scrollTo(0, contentLegal.bottom)
            checkboxTermsTermsUsage.setOnCheckedChangeListener { _, isChecked ->
                buttonSend.isEnabled = isChecked
                acceptConditions = isChecked
            }
            buttonSend.setOnClickListener {
                onClickSendButton()
                // Runs after the callback, so the caller reads acceptConditions before the dialog
                // closes.
                alertDialog.cancel()
            }
        }
    }
    //endregion

    private fun initAlertDialog() {
        // Dialog
        alertDialog = dialogBuilder.create()
        val params = alertDialog.window?.attributes
        // Set on the window attributes before show so the entry animation applies.
        params?.windowAnimations = R.style.SlideUpDownAnim
        alertDialog.show()
        // Replaces the attributes with a full-screen copy after the dialog is shown.
        alertDialog.window?.attributes = layoutParamsFullScreen(params)
    }

    private fun layoutParamsFullScreen(windowAttributes: WindowManager.LayoutParams?): WindowManager.LayoutParams =
        WindowManager.LayoutParams().also {
            // Copies every field, including the animation set above, and then only the size is
            // overridden.
            it.copyFrom(windowAttributes)
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.MATCH_PARENT
        }
}
