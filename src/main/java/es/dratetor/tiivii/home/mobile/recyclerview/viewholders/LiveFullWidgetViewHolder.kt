/*
 * Shows a live widget as a titled vertical list with a sort sheet and a full-list button. Each
 * bind toggles the onboarding overlay, sets the title, fills the list and wires both buttons.
 * Picking a sort in the filter sheet rebuilds the list's adapter from the bound widget's content
 * in the chosen order. The full-list button sends a FullList action into the shared channel for
 * the screen to handle. Both click listeners are replaced on each bind and capture the widget
 * bound at that time.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters.Companion.Filters
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellWidgetLiveFullBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.LiveFullContentAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class LiveFullWidgetViewHolder(
    itemView: View,
    private var styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {

    internal val binding = CellWidgetLiveFullBinding.bind(itemView)

    fun bind(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical,
        actionHandler: Channel<HomeWidget.Action>,
        isOnBoardEnabled: Boolean
    ) {
        handleIsOnBoardEnable(isOnBoardEnabled)
        binding.title.text = widget.title

        fillRecyclerContent(widget, actionHandler)
        handleOnFullContentClick(widget, actionHandler)
        initFiltersButton(widget, actionHandler)
    }

    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) {
        binding.onBoardingLocker.visibility = if (isOnBoardEnabled) View.VISIBLE else View.GONE
    }

    private fun fillRecyclerContent(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical,
        actionHandler: Channel<HomeWidget.Action>,
    ) {
        // A new adapter and layout manager are set each time, so a sort replaces the whole list
        // rather than reordering it in place; the content is copied into a mutable list for the
        // adapter.
        itemView.context?.let { context ->
            val adapter = LiveFullContentAdapter(
                context,
                widget.content.toMutableList(),
                widget.action,
                actionHandler,
                styleConfig
            )

            binding.recyclerView.layoutManager = LinearLayoutManager(context)
            binding.recyclerView.adapter = adapter
        }
    }

    private fun initFiltersButton(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        binding.buttonFilters.setOnClickListener {

            // Disabled while the sheet is open so repeated taps cannot stack several sheets; both
            // sheet callbacks turn it back on.
            binding.buttonFilters.isEnabled = false
            // Each sort starts from the widget captured at bind, not from the last sorted list, so
            // choosing the same key twice gives the same order.
            DialogFilters(getAvailableShorts(it), it.context).openBottomActionsSheet({sortSelected: String ->
                // The list is shown again in the chosen order.
                fillRecyclerContent(widget.copy(content = sortContent(widget.content, sortSelected)), actionHandler)

                binding.buttonFilters.isEnabled = true
            },{

                // This callback only turns the button back on and leaves the list as it was.
                binding.buttonFilters.isEnabled = true
            })
        }
    }

    /**
     * The order of these sort keys is the order shown in the filter sheet, which shows each key
     * by its localized label. The sheet's selection callback receives the chosen key.
     */
    private fun getAvailableShorts(it: View): MutableList<String> {
        val sorts = mutableListOf<String>()
        sorts.add(Filters.MOST_RECENT_FIRST.value)
        sorts.add(Filters.OLDEST_FIRST.value)
        sorts.add(Filters.MOST_POPULAR.value)
        sorts.add(Filters.LEAST_POPULAR.value)
        sorts.add(Filters.HIGHEST_SCORE.value)
        sorts.add(Filters.LOWEST_SCORE.value)
        sorts.add(Filters.TITLE_ALPHABETICAL.value)
        sorts.add(Filters.TITLE_ALPHABETICAL_REVERSED.value)
        return sorts
    }

    /**
     * Orders the widget's contents by a sort key of the filter sheet. The view model carries no
     * vote count, so the popularity keys order by score.
     */
    private fun sortContent(
        content: List<WidgetModel.ViewModel.Widget.Data.Content>,
        sort: String
    ): List<WidgetModel.ViewModel.Widget.Data.Content> = when (sort) {
        // sortedBy and sortedByDescending return new lists and keep equal keys in their incoming
        // order, so items with the same date, score or title stay as delivered; a key that matches
        // no branch returns the list unchanged.
        Filters.MOST_RECENT_FIRST.value -> content.sortedByDescending { it.publishDate }
        Filters.OLDEST_FIRST.value -> content.sortedBy { it.publishDate }
        Filters.MOST_POPULAR.value, Filters.HIGHEST_SCORE.value -> content.sortedByDescending { it.score }
        Filters.LEAST_POPULAR.value, Filters.LOWEST_SCORE.value -> content.sortedBy { it.score }
        Filters.TITLE_ALPHABETICAL.value -> content.sortedBy { it.title }
        Filters.TITLE_ALPHABETICAL_REVERSED.value -> content.sortedByDescending { it.title }
        else -> content
    }

    private fun handleOnFullContentClick(
        widget: WidgetModel.ViewModel.Widget.ContentWidget,
        actionHandler: Channel<HomeWidget.Action>,
    ) {
        // Hidden when the widget reports no further contents, so the full-list action can be sent
        // only when there is more to show.
        binding.buttonFullContent.visibility = if (widget.hasMoreContents) View.VISIBLE else View.GONE
        (itemView.context as LifecycleOwner).let { lifeCycleOwner ->
            binding.buttonFullContent.setOnClickListener {
                // send suspends, so it runs in a coroutine on the host's lifecycle scope; the host
                // context must be a LifecycleOwner or the cast above throws.
                lifeCycleOwner.lifecycleScope.launch {
                    actionHandler.send(HomeWidget.Action.FullList(null, widget))
                }
            }
        }
    }
}
