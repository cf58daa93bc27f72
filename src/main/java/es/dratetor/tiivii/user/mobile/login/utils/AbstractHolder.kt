/*
 * Base RecyclerView holder whose subclasses fill their view from one element of type T.
 */
package es.dratetor.tiivii.user.mobile.login.utils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(element: T)
}
