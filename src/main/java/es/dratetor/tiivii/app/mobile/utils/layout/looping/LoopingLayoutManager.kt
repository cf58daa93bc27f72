package es.dratetor.tiivii.app.mobile.utils.layout.looping

import android.content.Context
import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager whose list never ends: after the last item comes the first again, in
 * both directions. Items follow each other along [orientation] from the start edge, by rising
 * index (falling with [reverseLayout]); an index may be shown by more than one view when the list
 * is shorter than the screen. The helpers beside it (ViewPickers, LoopingSnapHelper, LoopableIntExtensions) are
 * the Looping Layout library's.
 */
class LoopingLayoutManager(
    context: Context,
    val orientation: Int = RecyclerView.HORIZONTAL,
    val reverseLayout: Boolean = false
) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    /** The adapter index shown by the view at the start edge, and that view's offset from it. */
    private var anchorIndex = 0
    private var anchorOffset = 0

    /** The space inside the padding. */
    val layoutWidth: Int get() = width - paddingLeft - paddingRight
    val layoutHeight: Int get() = height - paddingTop - paddingBottom

    private val isHorizontal get() = orientation == RecyclerView.HORIZONTAL

    /** The adapter step between neighbouring views, from the start edge towards the end edge. */
    private val indexStep get() = if (reverseLayout) -1 else 1

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollHorizontally(): Boolean = isHorizontal

    override fun canScrollVertically(): Boolean = !isHorizontal

    /**
     * Converts an adapter direction (-1 towards lower indices, 1 towards higher ones) into a
     * movement direction (-1 towards the top/left, 1 towards the bottom/right).
     */
    fun convertAdapterDirToMovementDir(adapterDir: Int): Int = if (reverseLayout) -adapterDir else adapterDir

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val count = state.itemCount
        if (count == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        getChildAt(0)?.let {
            anchorIndex = getPosition(it)
            anchorOffset = startOf(it) - startEdge()
        }
        detachAndScrapAttachedViews(recycler)
        anchorIndex = anchorIndex.loop(0, count)

        val first = addAt(anchorIndex, -1, recycler)
        layoutFrom(first, startEdge() + anchorOffset)
        fillTowardsEnd(recycler, count)
        fillTowardsStart(recycler, count)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dx, recycler, state)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dy, recycler, state)

    override fun scrollToPosition(position: Int) {
        anchorIndex = position
        anchorOffset = 0
        removeAllViews()
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = LinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val firstChild = getChildAt(0) ?: return null
        val adapterDir = if (targetPosition < getPosition(firstChild)) -1 else 1
        val movementDir = convertAdapterDirToMovementDir(adapterDir).toFloat()
        return if (isHorizontal) PointF(movementDir, 0f) else PointF(0f, movementDir)
    }

    /** Of the views showing [position], the one nearest the middle. */
    override fun findViewByPosition(position: Int): View? = defaultPicker(position, this)

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val count = state.itemCount
        if (childCount == 0 || count == 0 || delta == 0) return 0
        if (isHorizontal) offsetChildrenHorizontal(-delta) else offsetChildrenVertical(-delta)
        fillTowardsEnd(recycler, count)
        fillTowardsStart(recycler, count)
        recycleOutside(recycler)
        // The list has no ends, so every scroll is consumed in full.
        return delta
    }

    /** Adds views after the last one until the end edge is covered. */
    private fun fillTowardsEnd(recycler: RecyclerView.Recycler, count: Int) {
        var last = getChildAt(childCount - 1) ?: return
        while (endOf(last) < endEdge()) {
            val view = addAt(getPosition(last).loop(indexStep, count), -1, recycler)
            layoutFrom(view, endOf(last))
            last = view
            // A view with no size would never cover the edge.
            if (sizeOf(view) <= 0) break
        }
    }

    /** Adds views before the first one until the start edge is covered. */
    private fun fillTowardsStart(recycler: RecyclerView.Recycler, count: Int) {
        var first = getChildAt(0) ?: return
        while (startOf(first) > startEdge()) {
            val view = addAt(getPosition(first).loop(-indexStep, count), 0, recycler)
            layoutFrom(view, startOf(first) - sizeOf(view))
            first = view
            if (sizeOf(view) <= 0) break
        }
    }

    /** Recycles the views that have left the visible area entirely, keeping at least one. */
    private fun recycleOutside(recycler: RecyclerView.Recycler) {
        while (childCount > 1) {
            val first = getChildAt(0) ?: break
            if (endOf(first) > startEdge()) break
            removeAndRecycleView(first, recycler)
        }
        while (childCount > 1) {
            val last = getChildAt(childCount - 1) ?: break
            if (startOf(last) < endEdge()) break
            removeAndRecycleView(last, recycler)
        }
    }

    private fun addAt(position: Int, index: Int, recycler: RecyclerView.Recycler): View {
        val view = recycler.getViewForPosition(position)
        addView(view, index)
        measureChildWithMargins(view, 0, 0)
        return view
    }

    /** Lays [view] out with its leading edge (margin included) at [start] along the axis. */
    private fun layoutFrom(view: View, start: Int) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        val width = getDecoratedMeasuredWidth(view)
        val height = getDecoratedMeasuredHeight(view)
        if (isHorizontal) {
            val left = start + params.leftMargin
            val top = paddingTop + params.topMargin
            layoutDecorated(view, left, top, left + width, top + height)
        } else {
            val left = paddingLeft + params.leftMargin
            val top = start + params.topMargin
            layoutDecorated(view, left, top, left + width, top + height)
        }
    }

    private fun startEdge() = if (isHorizontal) paddingLeft else paddingTop

    private fun endEdge() = if (isHorizontal) width - paddingRight else height - paddingBottom

    private fun startOf(view: View): Int {
        val params = view.layoutParams as RecyclerView.LayoutParams
        return if (isHorizontal) getDecoratedLeft(view) - params.leftMargin else getDecoratedTop(view) - params.topMargin
    }

    private fun endOf(view: View): Int {
        val params = view.layoutParams as RecyclerView.LayoutParams
        return if (isHorizontal) getDecoratedRight(view) + params.rightMargin else getDecoratedBottom(view) + params.bottomMargin
    }

    private fun sizeOf(view: View): Int {
        val params = view.layoutParams as RecyclerView.LayoutParams
        return if (isHorizontal) getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin
        else getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
    }
}
