package es.dratetor.tiivii.app.mobile.utils.layout.looping

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Basic snap helper that just disables fling (for the most part)
 */
class LoopingSnapHelper : LinearSnapHelper() {
    /**
     * Snapping to the nearest view when scrolling settles is still inherited from
     * LinearSnapHelper.
     */
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // We return RecyclerView.NO_POSITION to disable most fling features
        return RecyclerView.NO_POSITION
    }
}
