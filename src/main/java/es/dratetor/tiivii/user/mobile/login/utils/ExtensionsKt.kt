/*
 * Extension helpers for resolving colors and drawables from resources and theme attributes,
 * showing a language code as a language name, formatting epoch milliseconds, and turning Android
 * view callbacks into coroutine Flows. Each callbackFlow registers its listener when collection
 * starts and removes or clears it in awaitClose when collection is cancelled, so a listener lives
 * only as long as its collector.
 */
package es.dratetor.tiivii.user.mobile.login.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun View.getColor(color: Int): Int = ContextCompat.getColor(context, color)

fun Context.getColorCompat(color: Int) = ContextCompat.getColor(this, color)

@ColorInt
fun View.getThemedColor(@AttrRes attribute: Int): Int =
    TypedValue().apply { context.theme.resolveAttribute(attribute, this, true) }.data

@ColorInt
fun Context.getColorFromAttr(
    @AttrRes attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    // The Boolean result of resolveAttribute is ignored, so a caller-supplied typedValue that
    // fails to resolve returns whatever data it already held.
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

@SuppressLint("RestrictedApi")
fun Context.getDrawableFromAttr(drawable: Drawable, @AttrRes attrColor: Int, style: Int): Drawable {
    // mutate() gives this drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource; the color is read through a ContextThemeWrapper so the
    // attribute resolves against the given style on top of this context's theme.
    val unwrapped = drawable.mutate().apply {
        DrawableCompat.setTint(this, ContextThemeWrapper(this@getDrawableFromAttr, style).getColorFromAttr(attrColor))
    }
    return unwrapped
}

@Suppress("DEPRECATION")
fun View.getDrawable(@DrawableRes drawable: Int) = context.getDrawable(drawable)

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun String.toLang() = Locale(this).run {
    // The language name is shown in that same language and capitalised with its rules, e.g. "es"
    // gives "Español".
    getDisplayLanguage(this).capitalize(this)
}

/**
 * A null string gives a null Editable.
 */
fun String?.toEditable(): Editable? = this?.let { Editable.Factory.getInstance().newEditable(it) }

fun EditText?.afterTextChanged(): Flow<Editable?> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            sendBlocking(s)
        }
    }
    // With a null EditText nothing is registered, and the flow stays open without emitting until
    // it is cancelled.
    this@afterTextChanged?.addTextChangedListener(watcher)
    awaitClose { this@afterTextChanged?.removeTextChangedListener(watcher) }
}

fun EditText?.afterTextChanged(init: String?): Flow<Editable?> = callbackFlow {
    // The initial text is emitted before any edit, so collectors get a current value at once; a
    // null init emits null.
    sendBlocking(init.toEditable())
    val listener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            sendBlocking(p0)
        }

        override fun beforeTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) = Unit

        override fun onTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) = Unit

    }
    this@afterTextChanged?.addTextChangedListener(listener)
    awaitClose { this@afterTextChanged?.removeTextChangedListener(listener) }
}

fun View.onFocusChanged() = callbackFlow {
    // This replaces any focus listener already on the view, and on close the listener is set to
    // null rather than restored.
    setOnFocusChangeListener { _, hasFocus -> sendBlocking(hasFocus) }
    awaitClose { onFocusChangeListener = null }
}

fun Long.toDateString(format: String = "yyyy-MM-dd"): String {
    // An invalid pattern makes the SimpleDateFormat constructor throw, which runCatching turns
    // into an empty string; default locale and time zone apply, so 0L gives "1970-01-01" in UTC.
    return runCatching { SimpleDateFormat(format) }.getOrNull()?.format(Date(this)) ?: ""
}

/**
 * Coroutines in this scope are cancelled when the fragment's view is destroyed; reading it while
 * the fragment has no view throws.
 */
val Fragment.viewCoroutineScope: CoroutineScope
    get() = viewLifecycleOwner.lifecycle.coroutineScope

/**
 * Passing true forces the style's attributes over ones already set in the activity theme, for
 * every view of that activity.
 */
fun androidx.fragment.app.Fragment.applyTheme(@StyleRes resid: Int) =
    requireActivity().theme.applyStyle(resid, true)
