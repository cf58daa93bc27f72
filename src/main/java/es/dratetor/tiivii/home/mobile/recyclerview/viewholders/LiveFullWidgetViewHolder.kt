package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogFilters
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellWidgetLiveFullBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.LiveFullContentAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Cell for a live vertical widget. styleConfig is passed through to the content adapter.
 */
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
        initFiltersButton()
    }

    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) {
        binding.onBoardingLocker.visibility = if (isOnBoardEnabled) View.VISIBLE else View.GONE
    }

    private fun fillRecyclerContent(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical,
        actionHandler: Channel<HomeWidget.Action>,
    ) {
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

    private fun initFiltersButton() {
        binding.buttonFilters.setOnClickListener {

            // Disabled while the sheet is open so repeated taps cannot open a second sheet. Both
            // the selection callback and the other callback enable it again.
            binding.buttonFilters.isEnabled = false
            DialogFilters(getAvailableShorts(it), it.context).openBottomActionsSheet({sortSelected: String ->

                binding.buttonFilters.isEnabled = true
            },{

                binding.buttonFilters.isEnabled = true
            })
        }
    }

    /**
     * The order of these labels is the order shown in the filter sheet. The sheet's selection
     * callback receives the chosen label string.
     */
    private fun getAvailableShorts(it: View): MutableList<String> {
        val sorts = mutableListOf<String>()
        sorts.add(it.context.getString(R.string.most_recent_first))
        sorts.add(it.context.getString(R.string.oldest_first))
        sorts.add(it.context.getString(R.string.most_popular))
        sorts.add(it.context.getString(R.string.least_popular))
        sorts.add(it.context.getString(R.string.highest_score))
        sorts.add(it.context.getString(R.string.lowest_score))
        sorts.add(it.context.getString(R.string.title_alphabetical))
        sorts.add(it.context.getString(R.string.title_alphabetical_reversed))
        return sorts
    }

    /**
     * The item view's context must be a LifecycleOwner. Otherwise the cast below throws
     * ClassCastException.
     */
    private fun handleOnFullContentClick(
        widget: WidgetModel.ViewModel.Widget.ContentWidget,
        actionHandler: Channel<HomeWidget.Action>,
    ) {
        // The full-list button is shown only when the widget reports more contents than it
        // displays.
        binding.buttonFullContent.visibility = if (widget.hasMoreContents) View.VISIBLE else View.GONE
        (itemView.context as LifecycleOwner).let { lifeCycleOwner ->
            binding.buttonFullContent.setOnClickListener {
                // send can suspend, so it runs in the owner's lifecycleScope and is cancelled when
                // that owner is destroyed.
                lifeCycleOwner.lifecycleScope.launch {
                    actionHandler.send(HomeWidget.Action.FullList(null, widget))
                }
            }
        }
    }
}
