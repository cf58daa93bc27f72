/*
 * Connects the LegalView MVI view to a LegalConditionsDialog. The model renderer opens the dialog
 * whenever the legal text changes to a non-blank value. The dialog's send button calls back into
 * onClickSendButton, which dispatches the acceptance event. Error outputs are only logged.
 */
package es.dratetor.tiivii.app.mobile.utils.dialogs.legal

import android.content.Context
import android.util.Log
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.legal.view.LegalView

class LegalConditionsController(private val context: Context) {

    /**
     * Built on the first non-blank legal text and reused for every later one.
     */
    private val legalConditionsDialog: LegalConditionsDialog by lazy {
        LegalConditionsDialog(context)
    }

    val view: View<LegalView.Event, LegalView.Model, LegalView.Output> =
        View(
            buildModelRenderer(),
            ::handleOutput
        )

    //region on click button Send
    internal fun onClickSendButton() {
        // Mirrors the dialog's checkbox, so acceptance is dispatched only while the box is
        // checked.
        if (legalConditionsDialog.acceptConditions) {
            view.dispatch(LegalView.Event.AcceptConditions(true))
        }
    }
    //endregion

    //region handle Output
    private fun handleOutput(output: LegalView.Output) {
        when (output) {
            is LegalView.Output.UnexpectedError -> Log.e(TAG, "handleOutput: Unexpected error")
            // Logs the same message as UnexpectedError, so the log does not tell these outputs
            // apart.
            LegalView.Output.UserSessionExpired -> Log.e(TAG, "handleOutput: Unexpected error")
            LegalView.Output.RequestTimedOut -> Log.e(TAG, "handleOutput: Unexpected error")
            else -> {}
        }
    }
    //endregion

    //region Model renderer DSL
    private fun buildModelRenderer(): ViewRenderer<LegalView.Model> =
        diff {
            // The diff renderer runs this only when legalText differs from the previous model's
            // value, so re-rendering an unchanged text does not reopen the dialog.
            diff(LegalView.Model::legalText) { value ->
                if (!value.isNullOrBlank()) {
                    legalConditionsDialog.showDialog(
                        legalConditions = value,
                        onClickSendButton = ::onClickSendButton
                    )
                }
            }
        }
    //endregion
}
