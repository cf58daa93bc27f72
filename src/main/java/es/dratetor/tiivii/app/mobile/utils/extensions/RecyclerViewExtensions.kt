/*
 * Returns the first completely visible item position; the cast fails unless the layout manager is
 * a LinearLayoutManager.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

val RecyclerView.firstVisibleItemPosition: Int
    get() = (this.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
