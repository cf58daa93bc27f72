/*
 * Shows a bottom sheet where the user picks one of five report reasons and sends it, passing the
 * chosen ContentReport to a callback from the caller. Both openReportDialog overloads attach the
 * same reused binding to the single BottomSheetDialog, reset the button highlights and install new
 * click listeners that write a reportEvent variable local to that call. Tapping a reason button
 * records that reason and recolours the buttons through selectReason. Tapping send either reports
 * an error string or calls onSendClicked and then closes through dismissReportDialog. Cancelling
 * the sheet also ends in dismissReportDialog, so onDismissDialog runs on both exits.
 */
package es.dratetor.tiivii.detail.mobile.content

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.core.content.model.report.ContentReportModel
import es.dratetor.tiivii.detail.databinding.DialogReportBottomSheetBinding

class ReportDialogController(
    private val contextView: Context
) {
    /**
     * One dialog per controller, so repeated openReportDialog calls reopen the same
     * BottomSheetDialog instead of creating new ones.
     */
    private val reportDialog = BottomSheetDialog(contextView, R.style.AppBottomSheetDialog)
    /**
     * Inflated once and reused across opens, so button colours and any typed description stay from
     * the previous showing unless they are reset.
     */
    private val reportDialogView = DialogReportBottomSheetBinding.inflate(LayoutInflater.from(contextView))

    fun openReportDialog(onSendClicked: (ContentReportModel.ViewModel.ContentReport) -> Unit, onDismissDialog: () -> Unit, onError: (String) -> Unit) {
        reportDialog.setContentView(reportDialogView.root)
        // Starts as null on every open, so send fails until a reason button is tapped in this
        // showing; the listeners below capture and overwrite it.
        var reportEvent: ContentReportModel.ViewModel.ContentReport? = null
        // Needed because the reused binding may still show the highlight from the last time the
        // dialog was open.
        clearReasons()

        reportDialogView.buttonReportAudio.setOnClickListener {
            // This overload uses fixed ids, 0 to 4 in button order, and takes the name from the
            // button's visible label.
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = 0,
                name = reportDialogView.buttonReportAudio.text.toString()
            )
            selectReason(reportDialogView.buttonReportAudio)
        }

        reportDialogView.buttonReportViolence.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = 1,
                name = reportDialogView.buttonReportViolence.text.toString()
            )
            selectReason(reportDialogView.buttonReportViolence)
        }

        reportDialogView.buttonReportDangerous.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = 2,
                name = reportDialogView.buttonReportDangerous.text.toString()
            )
            selectReason(reportDialogView.buttonReportDangerous)
        }

        reportDialogView.buttonReportMisleading.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = 3,
                name = reportDialogView.buttonReportMisleading.text.toString()
            )
            selectReason(reportDialogView.buttonReportMisleading)
        }

        reportDialogView.buttonReportCopyright.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = 4,
                name = reportDialogView.buttonReportCopyright.text.toString()
            )
            selectReason(reportDialogView.buttonReportCopyright)
        }

        reportDialogView.buttonSend.setOnClickListener {
            // With no reason chosen, onError gets the message and the dialog stays open.
            if (reportEvent == null)
                onError(contextView.getString(es.dratetor.tiivii.detail.R.string.error_report_not_selected))
            else {
                // A written description replaces the selected reason
                if (!reportDialogView.editTextDescription.text.toString().isBlank())
                    // Only reached after a reason was tapped, and whitespace-only text is ignored.
                    // For example, picking Violence (id 1) and typing "loud ads" sends id 5 with
                    // the name "loud ads".
                    reportEvent = ContentReportModel.ViewModel.ContentReport(
                        id = 5,
                        name = reportDialogView.editTextDescription.text.toString()
                    )

                onSendClicked(reportEvent!!)
                // onSendClicked runs before the dialog closes, so the callback sees the dialog
                // still showing.
                dismissReportDialog(onDismissDialog)
            }
        }

        // Back press or a tap outside the sheet lands here, so onDismissDialog fires just as it
        // does after a successful send.
        reportDialog.setOnCancelListener {
            it.dismiss()
            dismissReportDialog(onDismissDialog)
        }

        // Clears the window background so the sheet's own styled shape shows through.
        reportDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        reportDialog.show()

    }

    fun openReportDialog(reportReasons: List<ContentReportModel.ViewModel.ContentReport>, onSendClicked: (ContentReportModel.ViewModel.ContentReport) -> Unit, onDismissDialog: () -> Unit, onError: (String) -> Unit) {
        reportDialog.setContentView(reportDialogView.root)
        var reportEvent: ContentReportModel.ViewModel.ContentReport? = null
        clearReasons()

        reportDialogView.buttonReportAudio.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = reportReasons[0].id,
                name = reportDialogView.buttonReportAudio.text.toString()
            )
            selectReason(reportDialogView.buttonReportAudio)
        }

        reportDialogView.buttonReportViolence.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = reportReasons[1].id,
                name = reportDialogView.buttonReportViolence.text.toString()
            )
            selectReason(reportDialogView.buttonReportViolence)
        }

        reportDialogView.buttonReportDangerous.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = reportReasons[2].id,
                name = reportDialogView.buttonReportDangerous.text.toString()
            )
            selectReason(reportDialogView.buttonReportDangerous)
        }

        reportDialogView.buttonReportMisleading.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = reportReasons[3].id,
                name = reportDialogView.buttonReportMisleading.text.toString()
            )
            selectReason(reportDialogView.buttonReportMisleading)
        }

        reportDialogView.buttonReportCopyright.setOnClickListener {
            reportEvent = ContentReportModel.ViewModel.ContentReport(
                id = reportReasons[4].id,
                name = reportDialogView.buttonReportCopyright.text.toString()
            )
            selectReason(reportDialogView.buttonReportCopyright)
        }

        reportDialogView.buttonSend.setOnClickListener {
            if (reportEvent == null)
                onError(contextView.getString(es.dratetor.tiivii.detail.R.string.error_report_not_selected))
            else {
                onSendClicked(reportEvent!!)
                dismissReportDialog(onDismissDialog)
            }
        }

        reportDialog.setOnCancelListener {
            it.dismiss()
            dismissReportDialog(onDismissDialog)
        }

        reportDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        reportDialog.show()

    }

    /**
     * Clearing first keeps at most one reason button highlighted with focusColor.
     */
    private fun selectReason(selectedView: MaterialButton) {
        clearReasons()
        selectedView.setBackgroundColor(contextView.getAttributeColor(R.attr.focusColor))
    }

    /**
     * Resets all six reason buttons, including buttonReportOther, to the secondary background
     * colour.
     */
    private fun clearReasons() {
        reportDialogView.buttonReportAudio.setBackgroundColor(contextView.getAttributeColor(R.attr.secondaryAppBackgroundColor))
        reportDialogView.buttonReportViolence.setBackgroundColor(contextView.getAttributeColor(R.attr.secondaryAppBackgroundColor))
        reportDialogView.buttonReportDangerous.setBackgroundColor(contextView.getAttributeColor(R.attr.secondaryAppBackgroundColor))
        reportDialogView.buttonReportMisleading.setBackgroundColor(contextView.getAttributeColor(R.attr.secondaryAppBackgroundColor))
        reportDialogView.buttonReportCopyright.setBackgroundColor(contextView.getAttributeColor(R.attr.secondaryAppBackgroundColor))
        reportDialogView.buttonReportOther.setBackgroundColor(contextView.getAttributeColor(R.attr.secondaryAppBackgroundColor))
    }

    /**
     * The caller's callback runs before the dialog is dismissed.
     */
    private fun dismissReportDialog(onDismissDialog: () -> Unit) {
        onDismissDialog()
        reportDialog.dismiss()
    }
}
