/*
 * Given an adapter position, picks which attached child of a LoopingLayoutManager represents it
 * when several children share that position. One picker takes the first match in scan order from
 * the anchor edge, and the other takes the match whose centre is nearest the layout centre.
 * defaultPicker delegates to the centre-based picker. Both return null when nothing matches or
 * when a child slot is null.
 */
package es.dratetor.tiivii.app.mobile.utils.layout.looping

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

fun defaultPicker(
    targetAdapterIndex: Int,
    layoutManager: LoopingLayoutManager
): View? {
    return childClosestToMiddle(targetAdapterIndex, layoutManager)
}

/**
 * Returns the child at the anchor edge, if it's representing the adapter
 * position [targetAdapterIndex]
 */
fun childClosestToAnchorEdge(
    targetAdapterIndex: Int,
    layoutManager: LoopingLayoutManager
): View? {
    // When adapter direction 1 maps to movement direction 1, the scan runs from child 0 forward;
    // otherwise it runs from the last child backward, so the first match found is the one at the
    // anchor edge.
    val range = if (layoutManager.convertAdapterDirToMovementDir(1) == 1) {
        0 until layoutManager.childCount
    } else {
        layoutManager.childCount - 1 downTo 0
    }
    for (i in range) {
        val child = layoutManager.getChildAt(i)
        // A null child ends the whole search with null instead of being skipped.
        if (child == null) {
            return null
        }
        val position = layoutManager.getPosition(child)
        if (position == targetAdapterIndex) {
            return child
        }
    }
    return null
}

/**
 * Returns the child that is closest to the midway point of the RecyclerView, if it's representing
 * the adapter position [targetAdapterIndex]
 */
fun childClosestToMiddle(
    targetAdapterIndex: Int,
    layoutManager: LoopingLayoutManager
): View? {
    // This is the centre of the content area along the layout axis; for example, paddingLeft 16
    // and layoutWidth 300 give 166.
    val targetPosition = if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
        layoutManager.paddingLeft + layoutManager.layoutWidth / 2
    } else {
        layoutManager.paddingTop + layoutManager.layoutHeight / 2
    }
    var minimumDistance = Integer.MAX_VALUE
    var viewHolder: View? = null
    for (i in 0 until layoutManager.childCount) {
        val view = layoutManager.getChildAt(i)
        if (view == null) {
            return null
        }
        val position = layoutManager.getPosition(view)
        if (position == targetAdapterIndex) {
            val viewStart: Int
            val viewSize: Int
            if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                viewStart = layoutManager.getDecoratedLeft(view)
                viewSize = layoutManager.getDecoratedMeasuredWidth(view)
            } else {
                viewStart = layoutManager.getDecoratedTop(view)
                viewSize = layoutManager.getDecoratedMeasuredHeight(view)
            }
            // Distance from the child's decorated centre to the layout centre; for example, left
            // 100 and width 80 give |140 - 166| = 26.
            val distance = abs(viewStart + viewSize / 2 - targetPosition)
            // The strict comparison keeps the earlier child when two matches are equally close.
            if (distance < minimumDistance) {
                minimumDistance = distance
                viewHolder = view
            }
        }
    }

    return viewHolder
}
