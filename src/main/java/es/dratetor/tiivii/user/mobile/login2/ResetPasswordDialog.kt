/*
 * Shows a non-cancelable reset-password dialog whose form takes a username and hands it to a
 * caller-supplied callback. showDialog must run its three steps in order: the builder gets the
 * lazily inflated card view, the buttons are wired, then the dialog is created, sized and shown.
 * The binding and card are created once per instance and reused on later calls, while a new
 * AlertDialog is built each time.
 */
package es.dratetor.tiivii.user.mobile.login2

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import com.google.android.material.card.MaterialCardView

import es.dratetor.tiivii.user.databinding.LayoutResetPasswordBinding

class ResetPasswordDialog constructor(private val context: Context) {

    private lateinit var alertDialog: AlertDialog

    private var _binding: LayoutResetPasswordBinding? = null

    private val binding get() = _binding!!

    private val dialogBuilder by lazy {
        AlertDialog.Builder(context, es.dratetor.tiivii.app.R.style.ThemeDialogCustom)
    }

    private val alertDialogView : MaterialCardView by lazy {
        _binding = LayoutResetPasswordBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root
    }

    fun showDialog(
        requestPasswordReset: (username: String) -> Unit
    ) {
        initAlertDialogBuilder()
        initAlertDialogView(requestPasswordReset)
        initAlertDialog()
    }

    private fun initAlertDialogBuilder() {
        // The card may still belong to a dialog from an earlier call; detaching it first avoids
        // the error Android raises when a view that already has a parent is added again.
        dialogBuilder.apply {
            (alertDialogView.parent as? ViewGroup)?.removeView(alertDialogView)
            setView(alertDialogView)
            setCancelable(false)
        }
    }

    private fun initAlertDialogView(requestPasswordReset: (username: String) -> Unit) {
        alertDialogView.apply {
            binding.resetPassword.setOnClickListener {
                val user = binding.user.text.toString()
                // Blank or whitespace-only input leaves the dialog open; the untrimmed text is
                // what reaches the callback.
                if(user.isNotBlank()) {
                    requestPasswordReset(user)
                    alertDialog.dismiss()
                }
            }
            binding.cancel.setOnClickListener {
                alertDialog.dismiss()
            }
        }
    }

    private fun initAlertDialog() {
        dialogBuilder.create().apply {
            alertDialog = this
            window?.attributes =
                window?.attributes?.run {
                    alertDialog.window?.attributes?.layoutParamsFullScreen()
                }
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // setLayout overrides the full-screen size set above: on a 1080x2340 display the
            // dialog is 864 by 936 pixels, multiplying before dividing so integer division keeps
            // precision.
            window?.setLayout(getDialogWidth(), getDialogHeight())
        }
        alertDialog.show()
        binding.userLayout.requestFocus()
    }

    private fun WindowManager.LayoutParams.layoutParamsFullScreen() =
        WindowManager.LayoutParams().apply {
            copyFrom(this@layoutParamsFullScreen)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

    private fun getDialogWidth(): Int {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        return screenWidth * 80 / 100
    }

    private fun getDialogHeight(): Int {
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        return screenHeight * 40 / 100
    }

}
