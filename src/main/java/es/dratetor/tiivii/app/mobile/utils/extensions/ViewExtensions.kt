/*
 * Resolves a drawable resource id through the view's Context.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

import android.view.View

fun View.getDrawable(drawable: Int) = this.context.getDrawable(drawable)
