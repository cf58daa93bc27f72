/*
 * Binds a group widget row: an onboarding lock overlay, a title and subtitle header, a "see more"
 * button and a horizontal nested list of its child widgets. bind applies these in turn. Each bind
 * builds a new FiltersContentAdapter and passes it this holder's styleConfig and the same action
 * channel, so child cells report clicks through that channel.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellWidgetSubtitleBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.FiltersContentAdapter
import kotlinx.coroutines.channels.Channel

class FiltersWidgetViewHolder(itemView: View, private var styleConfig: ViewModel.StyleConfig?) : RecyclerView.ViewHolder(itemView) {

    private val cellBinding = CellWidgetSubtitleBinding.bind(itemView)

    fun bind(widget: WidgetModel.ViewModel.Widget.GroupWidget, actionHandler: Channel<HomeWidget.Action>, isOnBoardEnabled: Boolean) {
        handleIsOnBoardEnable(isOnBoardEnabled)
        handleTopSection(widget)
        fillRecyclerContent(widget, actionHandler)
    }

    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) {
        cellBinding.onBoardingLocker.visibility = if (isOnBoardEnabled) View.VISIBLE else View.GONE
    }

    private fun handleTopSection(widget: WidgetModel.ViewModel.Widget.GroupWidget) {
        cellBinding.title.text = widget.title
        cellBinding.subtitle.text = widget.subtitle
        // An empty or null subtitle hides the subtitle view rather than leaving a blank line.
        cellBinding.subtitle.visibility = if (widget.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The full-content button appears only when hasMoreContents is true.
        cellBinding.buttonFullContent.visibility = if (!widget.hasMoreContents) View.GONE else View.VISIBLE
    }

    private fun fillRecyclerContent(widget: WidgetModel.ViewModel.Widget.GroupWidget, actionHandler: Channel<HomeWidget.Action>) {
        itemView.context?.let {
            // toMutableList gives the adapter its own copy of the child widgets, so changes the
            // adapter makes do not touch widget.widgets.
            val adapter = FiltersContentAdapter(it, widget.widgets.toMutableList(), actionHandler, styleConfig)
            // A horizontal, non-reversed layout manager is set with the adapter on every bind,
            // replacing whatever the recycled row held.
            cellBinding.recyclerView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            cellBinding.recyclerView.adapter = adapter
        }
    }
}
