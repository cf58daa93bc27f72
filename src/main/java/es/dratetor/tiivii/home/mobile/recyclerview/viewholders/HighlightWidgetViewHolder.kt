/*
 * Shows a featured widget as a swipeable pager with tab indicators and rotates its pages on a
 * timer. Each bind toggles the onboarding overlay, builds a fresh adapter, reopens the page last
 * recorded by the holder and restarts the timer. The handler, the pending job and the one page
 * listener live on the holder and are replaced on each bind, so a rebound row keeps a single timer
 * and a single listener on its pager. Dragging cancels the pending advance, and settling schedules
 * the next one.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.home.databinding.CellWidgetHighlightBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.HighlightAdapter
import kotlinx.coroutines.channels.Channel

class HighlightWidgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding = CellWidgetHighlightBinding.bind(itemView)
    /**
     * Every schedule and cancel for this row goes through this handler: the timer, the page
     * listener and onRemove all use it.
     */
    var handler: Handler = Handler()
    /**
     * Assigned only in startTimer, which replaces it on every bind.
     */
    lateinit var job: Runnable

    fun bind(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.Featured,
        actionHandler: Channel<HomeWidget.Action>,
        userLoggedIn: Boolean,
        isOnBoardEnabled: Boolean
    ) {
        handleIsOnBoardEnable(isOnBoardEnabled)
        fillData(widget, actionHandler, userLoggedIn)
    }

    private fun fillData(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.Featured,
        actionHandler: Channel<HomeWidget.Action>,
        userLoggedIn: Boolean
    ) {
        val featuredAdapter = HighlightAdapter(
            itemView.context,
            widget.content,
            actionHandler,
            userLoggedIn
        )
        val viewPager = binding.viewPager
        binding.tablayout.setupWithViewPager(viewPager)
        viewPager.adapter = featuredAdapter
        // Reopens the recorded page without animation; the position belongs to the holder, not to
        // the widget it is showing.
        viewPager.setCurrentItem(lastKnownPosition,false)

        startTimer(featuredAdapter, viewPager, widget)
    }

    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) {
        binding.onBoardingLocker.visibility = if (isOnBoardEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Written from onPageScrolled, so it follows the page at the left edge while a scroll runs and
     * ends on the page where it stops.
     */
    private var lastKnownPosition = 0
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private fun startTimer(adapter: HighlightAdapter, viewPager: ViewPager, widget: WidgetModel.ViewModel.Widget.ContentWidget.Featured?) {
        // Drops the earlier bind's pending advance and listener before making new ones; the
        // isInitialized check covers the first bind.
        if (::job.isInitialized) handler.removeCallbacks(job)
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        // Advances to the next page, wrapping around to the first one
        job =  Runnable(){
            // An empty adapter counts as one page, so the modulo never divides by zero and the
            // pager stays at 0; with 4 pages at item 3, (3 + 1) % 4 wraps to 0.
            val pageCount = if (adapter.count > 0) adapter.count else 1
            viewPager.currentItem = (viewPager.currentItem + 1) % pageCount
        }

        val listener = object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                print("onPageScrolled: ${position}")
                lastKnownPosition = position
            }

            override fun onPageSelected(position: Int) {
                println("onPageSelected: ${position}")


            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {  }
                    ViewPager.SCROLL_STATE_DRAGGING -> {

                        // A drag cancels the pending advance, so the page does not change under
                        // the user's finger.
                        handler.removeCallbacks(job)
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {

                        handler.removeCallbacks(job)
                        // The job never reposts itself; each later tick is scheduled here when a
                        // page change settles, after rotateTimeSec seconds or 5 when the widget is
                        // null, so 3 gives 3000 ms.
                        handler.postDelayed(job, (widget?.rotateTimeSec ?: 5) * 1000L)
                    }
                }
            }
        }
        pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)
        // Schedules the first tick; later ticks come from the settling branch.
        handler.postDelayed(job, (widget?.rotateTimeSec ?: 5) * 1000L)
    }

    fun onRemove() {
        // Cancels only the pending advance; the page listener stays on the pager.
        handler.removeCallbacks(job)
    }
}
