/*
 * Shows only the focused Leanback row: each select-level change expands the selected row's grid
 * and hides every other row as a thin, transparent strip.
 */
package es.dratetor.tiivii.search.tv.presenter

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

class ListVideosRowPresenter : ListRowPresenter() {
    override fun onSelectLevelChanged(holder: RowPresenter.ViewHolder) {
        super.onSelectLevelChanged(holder)

        // The cast assumes the holder was created by ListRowPresenter, which this class extends.
        val row = holder as ListRowPresenter.ViewHolder

        // Selected rows get height 400 at full alpha, and unselected rows shrink to 8 at alpha 0.
        if (row.isSelected) {
            row.gridView.setRowHeight(400)
            row.gridView.alpha = 1f
        } else {
            row.gridView.setRowHeight(8)
            row.gridView.alpha = 0f
        }
    }
}
