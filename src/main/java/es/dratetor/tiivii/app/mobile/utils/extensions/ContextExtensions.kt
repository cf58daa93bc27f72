/*
 * Context helpers for dp and column sizing, resource id lookup by name in the app's own package,
 * theme attribute resolution, toasts and finding a LifecycleOwner by unwrapping context wrappers;
 * none of them keep state.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

/**
 * applyDimension multiplies by display density and toInt truncates, so 10 dp at density 2.625
 * gives 26.25, then 26.
 */
fun Context.dpToPixels(dp: Int): Int {
    return TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), this.resources.displayMetrics)
        .toInt()
}

fun Context.findDrawalbeIdByName(name: String): Int {
    return getResourceId(name, "drawable")
}

fun Context.findStringIdByName(name: String): Int {
    return getResourceId(name, "string")
}

fun Context.getResourceId(name: String, type: String): Int {
    // getIdentifier returns 0 when no resource with this name and type exists in the package.
    return resources.getIdentifier(name, type, packageName)
}

// Walks down the ContextWrapper chain (at most 20 levels) looking for a LifecycleOwner
fun Context.lifecycleOwner(): LifecycleOwner? {
    var curContext = this
    var maxDepth = 20

    // Each context passed over must be a ContextWrapper, or the cast throws.
    while (maxDepth-- > 0 && curContext !is LifecycleOwner) {
        curContext = (curContext as ContextWrapper).baseContext
    }
    return if (curContext is LifecycleOwner) {
        curContext
    } else {
        null
    }
}

fun Context.getAttributeColor(@AttrRes attrColorId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrColorId, typedValue, true)
    return typedValue.data
}

fun Context.getAttributeDrawable(@AttrRes attrId: Int) = TypedValue().let {
    theme.resolveAttribute(attrId, it, true)
    ContextCompat.getDrawable(this, it.resourceId)
}

fun Context.showToast(message: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, length).show()
}

fun Context.calculateNoOfColumns(columnWidthDp: Int): Int {
    val displayMetrics = resources.displayMetrics
    val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest count: 1080 px at density 3 is 360 dp, so
    // 100 dp columns give 3.6 + 0.5, hence 4.
    return (screenWidthDp / columnWidthDp + 0.5).toInt()
}
