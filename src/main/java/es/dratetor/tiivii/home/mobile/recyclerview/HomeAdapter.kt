/*
 * Feeds the home screen's RecyclerView from a list of HomeWidget, where each item's type picks the
 * row layout and view holder and also fixes the widget subtype the row is cast to. getItemViewType
 * returns item.type and onCreateViewHolder maps it to a holder. onBindViewHolder then casts the
 * holder and the widget to the matching pair and passes in the shared actionHandler channel, so
 * rows can send HomeWidget.Action values back to whoever reads it. The whole list is replaced
 * through update, and highlight holders get a cleanup call in onViewRecycled.
 */
package es.dratetor.tiivii.home.mobile.recyclerview

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.content.model.WidgetModel.ViewModel.Widget.ContentWidget
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.CatalogueFullWidgetViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.CommonWidgetViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.FiltersWidgetViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.HighlightWidgetViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.LiveFullWidgetViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.LiveWidgetViewHolder
import kotlinx.coroutines.channels.Channel

class HomeAdapter(
    context: Context,
    private var list: List<HomeWidget>,
    private val actionHandler: Channel<HomeWidget.Action>,
    private val styleConfig: ViewModel.StyleConfig?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val MIN_LOOPING_CONTENT_SIZE = 8

        /**
         * These values must match the type field of HomeWidget items. A type that is not listed
         * gets an empty row when its holder is created, and nothing is bound to it.
         */
        const val TYPE_DEMO = -1
        const val TYPE_BANNER = 1
        const val TYPE_PROGRESS = 2
        const val TYPE_BANNER_LARGE = 3
        const val TYPE_LIVE = 4
        const val TYPE_HIGHLIGHT = 5
        const val TYPE_POSTER = 6
        const val TYPE_FILTERS = 7
        const val TYPE_CIRCULAR = 8
        const val TYPE_LIVE_FULL = 9
		const val TYPE_NEWS = 10
		const val TYPE_CATALOGUE = 11
    }

    private val context: Context = context

    /**
     * Seven types share cell_widget_common with CommonWidgetViewHolder, and TYPE_LIVE inflates the
     * same layout into a LiveWidgetViewHolder. For example, a type of 12 matches no branch, so it
     * logs an error and gets an EmptyViewHolder over cell_empty.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_DEMO,
        TYPE_BANNER,
        TYPE_PROGRESS,
        TYPE_BANNER_LARGE,
        TYPE_POSTER,
        TYPE_CIRCULAR,
		TYPE_NEWS -> {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_widget_common, parent, false)
            CommonWidgetViewHolder(view, styleConfig)
        }
        TYPE_LIVE -> {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_widget_common, parent, false)
            LiveWidgetViewHolder(view, styleConfig)
        }
        TYPE_HIGHLIGHT -> {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_widget_highlight, parent, false)
            HighlightWidgetViewHolder(view)
        }
        TYPE_FILTERS -> {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_widget_subtitle, parent, false)
            FiltersWidgetViewHolder(view, styleConfig)
        }
        TYPE_LIVE_FULL -> {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_widget_live_full, parent, false)
            LiveFullWidgetViewHolder(view, styleConfig)
        }
		TYPE_CATALOGUE -> {
			val view = LayoutInflater.from(context).inflate(R.layout.cell_widget_catalogue_full, parent, false)
			CatalogueFullWidgetViewHolder(view, styleConfig)
		}
        else -> {
            Log.e(this.getTAG(), "recycler: Unexpected Type error")
            val view = LayoutInflater.from(context).inflate(R.layout.cell_empty, parent, false)
            EmptyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is looked up by position on every bind, so the list must still agree with the
        // view type that created this holder. The casts below throw ClassCastException if an
        // item's widget is not the subtype expected for its type.
        val isContentOnBoardCompleted = list[position].isOnBoardEnable
        when (list[position].type) {
            TYPE_DEMO,
            TYPE_BANNER,
            TYPE_PROGRESS,
            TYPE_BANNER_LARGE,
            TYPE_POSTER,
            TYPE_CIRCULAR,
			TYPE_NEWS -> {
                val widget = (list[position].widget as ContentWidget)
                (holder as CommonWidgetViewHolder).bind(widget, list[position].type, actionHandler, isContentOnBoardCompleted)
            }
            TYPE_LIVE -> {
                val widget = (list[position].widget)

                // A live row accepts either a Live or a Live2 widget and calls the matching bind
                // method. Any other widget leaves the holder unbound.
                if (widget is ContentWidget.Live) (holder as LiveWidgetViewHolder).bind(list[position].widget as ContentWidget.Live, actionHandler, isContentOnBoardCompleted)
                if (widget is ContentWidget.Live2) (holder as LiveWidgetViewHolder).bindLive2(list[position].widget as ContentWidget.Live2, actionHandler, isContentOnBoardCompleted)
            }
            TYPE_HIGHLIGHT -> {
                val widget = (list[position].widget as ContentWidget.Featured)
                (holder as HighlightWidgetViewHolder).bind(widget, actionHandler, list[position].userLoggedIn, isContentOnBoardCompleted)
            }
            TYPE_FILTERS -> {
                val widget = (list[position].widget as WidgetModel.ViewModel.Widget.GroupWidget)
                (holder as FiltersWidgetViewHolder).bind(widget, actionHandler, isContentOnBoardCompleted)
            }
            TYPE_LIVE_FULL -> {
                val widget = (list[position].widget as ContentWidget.LiveVertical)
                (holder as LiveFullWidgetViewHolder).bind(widget, actionHandler, isContentOnBoardCompleted)
            }
			// Catalogue rows take the same LiveVertical widget as TYPE_LIVE_FULL but render it
			// through CatalogueFullWidgetViewHolder.
			TYPE_CATALOGUE -> {
				val widget = (list[position].widget as ContentWidget.LiveVertical)
				(holder as CatalogueFullWidgetViewHolder).bind(widget, actionHandler, isContentOnBoardCompleted)
			}
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only highlight holders get onRemove when their row is scrolled away and recycled; every
        // other holder is left as it is.
        if (holder is HighlightWidgetViewHolder) holder.onRemove()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return item.type
    }

    fun update(data: List<HomeWidget>) {
        // An empty list is ignored, so the previous rows stay on screen. A non-empty list replaces
        // the reference, and notifyDataSetChanged redraws every row instead of working out which
        // items changed.
        if(data.isNotEmpty()) {
            list = data
            notifyDataSetChanged()
        }
    }


    /**
     * Holder for unknown view types. onBindViewHolder has no branch for these types, so the row
     * only ever shows cell_empty.
     */
    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
