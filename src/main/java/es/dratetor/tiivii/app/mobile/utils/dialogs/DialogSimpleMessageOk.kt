/*
 * Shows a non-cancelable dialog with a title, a subtitle, an optional image and an optional extra
 * button, built on a custom card layout. showDialog runs three steps in a fixed order: it attaches
 * the lazily inflated card to the lazily built builder, fills the views and wires the click
 * listeners, and then creates and shows the dialog. The builder and the card view are created once
 * per instance and reused on every call. The button listeners refer to alertDialog, which is
 * assigned only in the last step, before any click can happen.
 */
package es.dratetor.tiivii.app.mobile.utils.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.DialogSimpleMessageOkBinding

class DialogSimpleMessageOk(context: Context) {

    /**
     * Created on first use and shared by every showDialog call, so each call reconfigures the same
     * builder.
     */
    private val dialogBuilder: AlertDialog.Builder by lazy {
        AlertDialog.Builder(context, R.style.ThemeDialogCustom)
    }

    private lateinit var alertDialog: AlertDialog
    private var _binding: DialogSimpleMessageOkBinding? = null
    /**
     * Throws if read before the alertDialogView initializer has run and set _binding.
     */
    private val binding get() = _binding!! //view binding alertDialog

    private val alertDialogView: MaterialCardView by lazy {
        // Inflated without a parent so the card can be handed to the builder as the dialog's
        // content view.
        _binding = DialogSimpleMessageOkBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root
    }

    fun showDialog(title: String,
                   subtitle: String,
                   imgResource: Int?,
                   optionalButtonTitle: String? = null,
                   optionalButton: Boolean = false,
                   optionalOnClickButton: () -> Unit = {},
                   onClickExitButton:  () -> Unit = {}) {


        // initAlertDialog must run last, because the listeners wired in the previous step dismiss
        // alertDialog and it is only assigned there.
        initAlertDialogBuilder()
        initAlertDialogView(title, subtitle, imgResource, optionalButtonTitle, optionalButton, optionalOnClickButton, onClickExitButton)
        initAlertDialog()
    }

    private fun initAlertDialogBuilder() {
        // builder
        val builder: AlertDialog.Builder = dialogBuilder
        (alertDialogView.parent as? ViewGroup)?.removeView(alertDialogView)
        builder.setView(alertDialogView)
        builder.setCancelable(false)
    }

    private fun initAlertDialogView(title: String,
                                    subtitle: String,
                                    imgResource: Int?,
                                    buttonOptionalTitle: String?,
                                    buttonOptional: Boolean,
                                    onClickOptionalButton:  () -> Unit,
                                    onClickExitButton:  () -> Unit) {

        // makes sure the binding is inflated
        alertDialogView

        val imageOptional: ImageView = binding.imageOptional
        // Hidden first so that an image from an earlier call does not stay on screen when
        // imgResource is null.
        imageOptional.visibility = View.GONE

        // set data
        val textTitle: TextView = binding.textTitle
        textTitle.text = title

        val textSubtitle: TextView = binding.textSubtitle
        textSubtitle.text = subtitle

        imgResource?.let {
            binding.imageOptional.visibility = View.VISIBLE
            binding.imageOptional.setImageResource(it)
        }

        // A null title keeps whatever text the button already has, either from the layout or from
        // an earlier call.
        buttonOptionalTitle?.let {
            binding.buttonOptional.text = buttonOptionalTitle
        }

        // Visibility depends only on the flag, so a title passed with optionalButton false is
        // still never shown.
        binding.buttonOptional.visibility = when (buttonOptional) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        binding.buttonOptional.setOnClickListener {
            onClickOptionalButton()
            alertDialog.dismiss()
        }

        binding.buttonCancel.setOnClickListener {
            onClickExitButton()
            alertDialog.cancel()
        }
    }

    private fun initAlertDialog() {
        alertDialog = dialogBuilder.create()
        // Makes the window background transparent so that only the card's own background shows.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
    }
}
