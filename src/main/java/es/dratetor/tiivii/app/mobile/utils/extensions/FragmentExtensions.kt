/*
 * Fragment helpers for back handling, hiding the keyboard, colored snackbars, alert dialogs, text
 * sharing and animated deep-link navigation. enableKillOnBackPressed builds on
 * showAlertOkCancelDialog, and both tell a TV build apart only by the package name containing
 * "tv". The navigation helpers get CoreBuild from the App's Kodein container to form the deep-link
 * scheme. Most helpers call requireActivity, requireContext or getString, so they must run while
 * the fragment is attached.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import es.dratetor.tiivii.app.App
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.core.modules.config.CoreBuild
import org.kodein.di.instance

// On TV builds the activity is closed directly; otherwise the user is asked to confirm
fun Fragment.enableKillOnBackPressed() {
    // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback once
    // the fragment is destroyed; it is enabled from the start and catches back presses until
    // removed.
    object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A null context makes the comparison false, so the confirmation branch runs.
            if (context?.applicationContext?.packageName?.contains("tv") == true) {
                requireActivity().finish()
                // Unregistering stops this callback from catching further back presses while the
                // activity finishes.
                this.remove()
            } else {
                val title = getString(R.string.exit)
                val message = getString(R.string.exit_message)
                showAlertOkCancelDialog(title, message,
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.dismiss()
                        requireActivity().finish()
                        this.remove()
                    }, DialogInterface.OnClickListener { dialog, id ->
                        dialog.cancel()
                    }
                )
            }
        }
    }.let { callback ->
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            callback
        )
    }
}

/**
 * The fragment's activity, under the name Play services' LifecycleFragment gives it; null while
 * the fragment is not attached.
 */
val Fragment.lifecycleActivity: FragmentActivity? get() = activity

/**
 * Goes through the activity, so registered back callbacks such as the one above still run; does
 * nothing when detached.
 */
fun Fragment.onBackPressed() {
    activity?.onBackPressed()
}

fun Fragment.hideKeyboard() {
    // The cast is non-null, so this must run while the fragment has a context.
    val imm: InputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view?.windowToken, 0)
}


fun Fragment.showSnackbarInfo(view: View, text: String, withBottomMargin: Boolean = false) {
    val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
    // The extra 150 is in raw pixels, not dp, added to the first child's existing bottom margin,
    // so 0 becomes 150; the cast expects the snackbar view to be a FrameLayout.
    if (withBottomMargin) {
        (snackbar.view as FrameLayout).apply {
            val params = getChildAt(0).layoutParams as FrameLayout.LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + 150)
            getChildAt(0).layoutParams = params
        }
    }
    val context = requireContext()
    // Background comes from the theme's appColor attribute; text is always white.
    snackbar.setBackgroundTint(context.getAttributeColor(R.attr.appColor))
    snackbar.setTextColor(ResourcesCompat.getColor(resources, R.color.white_pure, requireActivity().theme))
    snackbar.show()
}

fun Fragment.showSnackbarError(view: View,
                               text: String,
                               withBottomMargin: Boolean = false,
                               doWhenEnd: Snackbar.Callback? = null) {
    val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
    if (withBottomMargin) {
        (snackbar.view as FrameLayout).apply {
            val params = getChildAt(0).layoutParams as FrameLayout.LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + 150)
            getChildAt(0).layoutParams = params
        }
    }
    snackbar.setBackgroundTint(ResourcesCompat.getColor(resources, R.color.red_dark, requireActivity().theme))
    snackbar.setTextColor(ResourcesCompat.getColor(resources, R.color.white_pure, requireActivity().theme))
    // The optional callback lets the caller react when the snackbar is shown or dismissed.
    doWhenEnd?.let { snackbar.addCallback(it) }
    snackbar.show()
}

fun Fragment.showAlertDialog(title: String, message: String, onConfirm: DialogInterface.OnClickListener) {
    // Cancel only cancels the dialog; the confirm label here is R.string.confirm_mayus, while
    // showAlertOkCancelDialog uses R.string.confirm.
    AlertDialog.Builder(this.context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(R.string.confirm_mayus), onConfirm)
        .setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ ->
            dialog.cancel()
        })
        .show()
}

fun Fragment.showAlertDialogOk(title: String, message: String, onConfirm: DialogInterface.OnClickListener) {
    AlertDialog.Builder(this.context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(R.string.confirm_mayus), onConfirm)
        .show()
}

fun Fragment.showAlertOkCancelDialog(title: String, message: String,
                                     onConfirm: DialogInterface.OnClickListener,
                                     onCancel: DialogInterface.OnClickListener) {
    // create() is used instead of show() so the show listener is attached first; the buttons can
    // only be styled once the dialog is shown.
    val alertDialog = AlertDialog.Builder(this.context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(R.string.confirm), onConfirm)
        .setNegativeButton(getString(R.string.cancel), onCancel)
        .create()

    alertDialog.setOnShowListener {
        // Styling is skipped when the fragment is detached; colors resolve against the fragment's
        // context, which is the outer receiver.
        context?.run {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).run {
                if (context.applicationContext.packageName.contains("tv")) {
                    // The textSize setter takes sp, so TV builds get 24 sp buttons.
                    textSize = 24f
                }
                setTextColor(getAttributeColor(R.attr.textCommonColor))
                isAllCaps=false
            }
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).run {
                if (context.applicationContext.packageName.contains("tv")) {
                    textSize = 24f
                }
                setTextColor(getAttributeColor(R.attr.textCommonColor))
                isAllCaps=false
            }
        }
    }
    alertDialog.show()
}

fun Fragment.shareText(textToShare: String) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, textToShare)
        type = "text/plain"
    }

    // A null title leaves the chooser's default heading, and the chooser appears even when a
    // default app is set.
    val shareIntent = Intent.createChooser(sendIntent, null)
    startActivity(shareIntent)
}

fun Fragment.navigateWithFade(deepLink: String) {
    // Resolved lazily from the Kodein container held by App; the cast requires the application
    // class to be App.
    val coreBuild: CoreBuild by (requireActivity().application as App).di.instance()
    // The configured firebaseDynamicLinkHost becomes the scheme, so deepLink detail/42 turns into
    // that value followed by ://detail/42, matched against the nav graph's deep links; only enter
    // and pop-enter animations are set.
    findNavController().navigate(Uri.parse("${coreBuild.envConfig.firebaseDynamicLinkHost}://$deepLink"), NavOptions.Builder().setEnterAnim(R.anim.fade_in).setPopEnterAnim(R.anim.fade_in).build())
}

fun Fragment.navigateWithScaleCorner(deepLink: String) {
    val coreBuild: CoreBuild by (requireActivity().application as App).di.instance()
    // Same deep-link form as navigateWithFade, with scale-to-corner on enter and scale-from-corner
    // on pop-enter.
    findNavController().navigate(Uri.parse("${coreBuild.envConfig.firebaseDynamicLinkHost}://$deepLink"), NavOptions.Builder().setEnterAnim(R.anim.scale_to_corner).setPopEnterAnim(R.anim.scale_from_corner).build())
}

/**
 * Reads the application label from the manifest, resolving it if it is a string resource.
 */
fun Context.getAppName(): String =
    applicationInfo.loadLabel(packageManager).toString()
