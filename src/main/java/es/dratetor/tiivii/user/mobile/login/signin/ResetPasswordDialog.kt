/*
 * Shows a non-cancelable dialog that asks for an email and passes it to a reset callback.
 * showDialog runs three steps in order: put the lazily inflated card on the builder, wire the two
 * buttons, then create, size and show the dialog. The binding exists only once alertDialogView has
 * been read. The click handlers use alertDialog, which is assigned in the last step; they run only
 * on a later click.
 */
package es.dratetor.tiivii.user.mobile.login.signin

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.WindowManager
import com.google.android.material.card.MaterialCardView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.user.databinding.LayoutResetPasswordBinding

@SuppressLint("InflateParams")
internal class ResetPasswordDialog(private val context: Context) {

    //region Init
    private val dialogBuilder by lazy { AlertDialog.Builder(context, R.style.ThemeDialogCustom) }

    /**
     * This is the only place _binding is set. Reading binding before this lazy value is first read
     * fails on the !! in its getter.
     */
    private val alertDialogView: MaterialCardView by lazy {
        _binding = LayoutResetPasswordBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root
    }

    private lateinit var alertDialog: AlertDialog
    //endregion

    //region Binding
    private var _binding: LayoutResetPasswordBinding? = null
    private val binding get() = _binding!!
    //endregion

    fun showDialog(requestPasswordReset: (email: String) -> Unit, errorEmailEmpty: () -> Unit) {
        // The builder must hold the view before create() runs in initAlertDialog, or the created
        // dialog would lack the card.
        initAlertDialogBuilder()
        initAlertDialogView(requestPasswordReset, errorEmailEmpty)
        initAlertDialog()
    }

    private fun initAlertDialogBuilder() {
        dialogBuilder.setView(alertDialogView)
        dialogBuilder.setCancelable(false)
    }

    private fun initAlertDialogView(
        requestPasswordReset: (String) -> Unit,
        errorEmailEmpty: () -> Unit
    ) {
        // Forces the lazy view inflation so that the binding is available
        with(alertDialogView) {  }

        binding.resetPassword.setOnClickListener {
            val email = binding.user.text.toString()
            if (email.isBlank()) {
                errorEmailEmpty()
            } else {
                requestPasswordReset(email)
                // The dialog is dismissed after a reset request. A blank or
                // whitespace-only email leaves it open.
                alertDialog.dismiss()
            }
        }

        binding.cancel.setOnClickListener { alertDialog.dismiss() }
    }

    private fun initAlertDialog() {
        alertDialog = dialogBuilder.create()

        // The window can be null, so every call uses ?. The attributes are first set to match the
        // parent, then setLayout replaces them with the computed width and height.
        with(alertDialog.window) {
            this?.attributes = layoutParamsFullScreen(this?.attributes)
            this?.setBackgroundDrawableResource(android.R.color.transparent)
            this?.setLayout(this@ResetPasswordDialog.getDialogWidth(), this@ResetPasswordDialog.getDialogHeight())
        }

        alertDialog.show()

        // Focus is requested after show() so it lands in the displayed email field.
        binding.userLayout.requestFocus()
    }

    private fun layoutParamsFullScreen(windowAttributes: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(windowAttributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        return layoutParams
    }

    /**
     * Uses the system display metrics. For example, a width of 1080 px gives 1080 * 80 / 100 = 864
     * px, and integer division drops any fraction.
     */
    private fun getDialogWidth() = (Resources.getSystem().displayMetrics.widthPixels * 80) / 100

    /**
     * For example, a height of 2400 px gives 2400 * 40 / 100 = 960 px.
     */
    private fun getDialogHeight() = (Resources.getSystem().displayMetrics.heightPixels * 40) / 100
}
