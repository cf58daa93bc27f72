/*
 * Shows a dialog that cannot be dismissed by back or outside touch and lets the user pick an
 * avatar from a grid, reporting the pick only when it differs from the current one. showDialog
 * runs three steps in order: the builder is given the lazily inflated card, the card's grid and
 * buttons are wired, then the dialog is created, sized and shown. The binding is only filled when
 * alertDialogView is first read, so binding must not be read before that.
 */
package es.dratetor.tiivii.user.mobile.profile.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import es.dratetor.tiivii.app.mobile.utils.extensions.dpToPixels
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel.ViewModel.Avatar
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.DialogEditAvatarBinding
import es.dratetor.tiivii.user.mobile.login.signup_old.adapters.AvatarSelectorAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector

class EditAvatarDialog(private val context: Context) {

    /**
     * Assigned only in initAlertDialog; the button listeners read it at click time, after it has
     * been set.
     */
    private lateinit var alertDialog: AlertDialog

    private val dialogBuilder: AlertDialog.Builder by lazy {
        AlertDialog.Builder(context, es.dratetor.tiivii.app.R.style.ThemeDialogCustom)
    }

    private var _binding: DialogEditAvatarBinding? = null

    /**
     * The first read inflates the layout and stores its binding, so both exist once per dialog
     * instance.
     */
    private val alertDialogView: MaterialCardView by lazy {
        _binding = DialogEditAvatarBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root
    }

    private val binding get() = _binding!!

    fun showDialog(
        availableAvatars: List<Avatar>,
        selectedAvatar: Avatar,
        onClickSaveButton: (Avatar) -> Unit
    ) {
        initAlertDialogBuilder()
        initAlertDialogView(availableAvatars, selectedAvatar, onClickSaveButton)
        initAlertDialog()
    }

    private fun getSelectableAvailableAvatars(
        availableAvatars: List<Avatar>
    ): List<Selector<Avatar>> {
        return availableAvatars.map { Selector(it) }
    }

    private fun initAlertDialogBuilder() {
        dialogBuilder.apply {
            setView(alertDialogView)
            setCancelable(false)
        }
    }

    private fun initAlertDialogView(
        availableAvatars: List<Avatar>,
        userAvatar: Avatar,
        onClickSaveButton: (Avatar) -> Unit
    ) {
        alertDialogView.apply {
            // Captured by the listeners below; it starts as the current avatar so that confirming
            // without a change triggers nothing.
            var selectedAvatar = userAvatar
            val adapter =
                AvatarSelectorAdapter(getSelectableAvailableAvatars(availableAvatars).toMutableList())
            // Columns come from the dialog width, not the RecyclerView's own width, which is still
            // unmeasured here.
            findViewById<RecyclerView>(R.id.rv_avatar_list_avatar_selector)?.apply {
                layoutParams.width = WRAP_CONTENT
                layoutParams.height = WRAP_CONTENT
                this.adapter = adapter
                (this.layoutManager as GridLayoutManager).spanCount =
                    calculateSpanCount(getDialogWidth())
            }
            adapter.setSelection(
                userAvatar
            )
            // Clearing before setting leaves at most one item marked, and the chosen avatar
            // changes only when the item reports it is now selected.
            adapter.setOnItemSelectedListener { item, isSelected ->
                adapter.clearSelection()
                adapter.setSelection(item)
                if (isSelected) {
                    selectedAvatar = item
                }
            }
            binding.buttonConfirm.setOnClickListener {
                // Uses equals, so an equal but different Avatar instance still counts as
                // unchanged; the dialog closes either way.
                if (selectedAvatar != userAvatar) {
                    onClickSaveButton(selectedAvatar)
                }
                alertDialog.dismiss()
            }
            binding.buttonCancel.setOnClickListener {
                alertDialog.cancel()
            }

        }
    }

    private fun initAlertDialog() {
        alertDialog = dialogBuilder.create().apply {
            // The full-screen attributes come first; the later setLayout call replaces their width
            // and height with the screen fractions.
            window?.attributes = layoutParamsFullScreen(window?.attributes)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setLayout(getDialogWidth(), getDialogHeight())
        }
        alertDialog.show()
    }

    private fun layoutParamsFullScreen(windowAttributes: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            copyFrom(windowAttributes)
            width = MATCH_PARENT
            height = MATCH_PARENT
        }
    }

    private fun getDialogWidth(): Int {
        // Integer math truncates: a screen 1080 px wide gives 70 * 1080 / 100 = 756 px.
        val w = (70 * Resources.getSystem().displayMetrics.widthPixels) / 100
        return w
    }

    private fun getDialogHeight(): Int {
        val h = (40 * Resources.getSystem().displayMetrics.heightPixels) / 100
        return h
    }

    private fun calculateSpanCount(recyclerWidth: Int): Int =
        if (recyclerWidth > 1250) {
            Math.floor(recyclerWidth / context.dpToPixels(80).toDouble()).toInt()
        } else {
            Math.floor(recyclerWidth / context.dpToPixels(70).toDouble()).toInt()
        }
}
