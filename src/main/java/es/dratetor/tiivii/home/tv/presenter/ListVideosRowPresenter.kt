/*
 * Row presenter that fixes the row height at 400 in both normal and expanded states.
 */
package es.dratetor.tiivii.home.tv.presenter

import androidx.leanback.widget.ListRowPresenter

class ListVideosRowPresenter : ListRowPresenter() {

    override fun getRowHeight() = THUMBNAIL_HEIGHT
    override fun getExpandedRowHeight() = THUMBNAIL_HEIGHT

    companion object {
        private const val THUMBNAIL_HEIGHT = 400
    }
}
