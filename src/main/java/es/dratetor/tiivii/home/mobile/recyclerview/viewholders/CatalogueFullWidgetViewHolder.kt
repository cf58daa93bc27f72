/*
 * Binds one catalogue widget row: it toggles an onboarding lock overlay, sets the title, fills a
 * nested vertical list through CatalogueFullContentAdapter and wires the full-content button. Each
 * bind builds a fresh adapter and layout manager, so a recycled holder never keeps the previous
 * widget's items. Taps on nested items and on the button both end up as HomeWidget.Action values
 * sent on the shared channel.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellWidgetCatalogueFullBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.CatalogueFullContentAdapter

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class CatalogueFullWidgetViewHolder(
    itemView: View,
    private var styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView){

    private val binding = CellWidgetCatalogueFullBinding.bind(itemView)

    fun bind(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical,
        actionHandler: Channel<HomeWidget.Action>,
        isOnBoardEnabled: Boolean
    ) {
        handleIsOnBoardEnable(isOnBoardEnabled)

        binding.title.text = widget.title

        fillRecyclerContent(widget, actionHandler)
        handleOnFullContentClick(widget, actionHandler)
    }

    /**
     * Visibility is set in both cases so a recycled holder does not keep the overlay shown for an
     * earlier widget.
     */
    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) =
        when (isOnBoardEnabled) {
            true -> binding.onBoardingLocker.visibility = View.VISIBLE
            false -> binding.onBoardingLocker.visibility = View.GONE
        }

    private fun fillRecyclerContent(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        // toMutableList hands the adapter its own copy of the content, so changes the adapter
        // makes do not touch the widget model.
        itemView.context?.let { context ->
            val singleContentAdapter = CatalogueFullContentAdapter(
                context, widget.content.toMutableList(),
                widget.action,
                actionHandler,
                styleConfig
            )

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = singleContentAdapter
        }
    }

    /**
     * Takes the general ContentWidget type, so the FullList action carries the whole widget, not a
     * single content item.
     */
    private fun handleOnFullContentClick(
        widget: WidgetModel.ViewModel.Widget.ContentWidget,
        actionHandler: Channel<HomeWidget.Action>
    ) {

        binding.buttonFullContent.visibility =
            when (widget.hasMoreContents) {
                true -> View.VISIBLE
                false -> View.GONE
            }

        (itemView.context as LifecycleOwner).apply {

            // The cast above throws unless the view's context is a LifecycleOwner, such as an
            // activity. The listener is replaced on every bind, so the button always sends
            // FullList for the current widget. Because send suspends, it runs in a coroutine in
            // the owner's lifecycleScope, which is cancelled when that owner is destroyed.
            binding.buttonFullContent.setOnClickListener {
                lifecycleScope.launch {
                    actionHandler.send(HomeWidget.Action.FullList(widget = widget))
                }
            }
        }
    }
}
