/*
 * Binds one home-screen live widget row: its title, an onboarding overlay, a horizontal list of
 * the widget's content and a "full content" button. Both bind and bindLive2 follow the same order:
 * set the overlay's visibility, set the title, build a fresh LiveContentAdapter from a mutable
 * copy of the content, then wire the button. Button clicks, and item actions through the adapter,
 * go as HomeWidget.Action values into the Channel the caller supplies. The style configuration
 * given at construction is passed to every adapter this holder creates.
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
import es.dratetor.tiivii.home.databinding.CellWidgetCommonBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.LiveContentAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * styleConfig may be null and is passed unchanged to each LiveContentAdapter.
 */
internal class LiveWidgetViewHolder(itemView: View, private var styleConfig: ViewModel.StyleConfig?) : RecyclerView.ViewHolder(itemView) {
    private val binding: CellWidgetCommonBinding = CellWidgetCommonBinding.bind(itemView)
    /**
     * A recycled holder is rebound to other widgets, so each call resets the overlay, title,
     * adapter and click listener instead of relying on earlier state.
     */
    fun bind(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.Live,
        actionHandler: Channel<HomeWidget.Action>,
        isOnBoardEnabled: Boolean
    ) {
        handleIsOnBoardEnable(isOnBoardEnabled)
        binding.title.text = widget.title
        fillRecyclerContent(widget = widget, actionHandler = actionHandler)
        handleOnFullContentClick(widget, actionHandler)
    }

    fun bindLive2(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.Live2,
        actionHandler: Channel<HomeWidget.Action>,
        isOnBoardEnabled: Boolean
    ) {
        handleIsOnBoardEnable(isOnBoardEnabled)
        binding.title.text = widget.title
        fillRecyclerContentLive2(widget = widget, actionHandler = actionHandler)
        handleOnFullContentClick(widget, actionHandler)
    }

    private fun fillRecyclerContent(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.Live,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        // Nothing is bound when the context is null. Otherwise a new adapter replaces any earlier
        // one, so the list shows only this widget's content.
        itemView.context?.let { context ->
            val liveContentAdapter = LiveContentAdapter(
                context = context,
                list = widget.content.toMutableList(),
                actionType = widget.action,
                actionHandler = actionHandler,
                styleConfig = styleConfig
            )
            binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.adapter = liveContentAdapter
        }
    }

    private fun fillRecyclerContentLive2(
        widget: WidgetModel.ViewModel.Widget.ContentWidget.Live2,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        itemView.context?.let { context ->
            val liveContentAdapter = LiveContentAdapter(
                context = context,
                list = widget.content.toMutableList(),
                actionType = widget.action,
                actionHandler = actionHandler,
                styleConfig = styleConfig
            )
            binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.adapter = liveContentAdapter
        }
    }

    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) {
        // GONE rather than INVISIBLE, so a hidden overlay takes no layout space.
        binding.onBoardingLocker.visibility = when (isOnBoardEnabled) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    private fun handleOnFullContentClick(widget: WidgetModel.ViewModel.Widget.ContentWidget, actionHandler: Channel<HomeWidget.Action>) {

        // The listener below is attached even when hasMoreContents is false and the button is
        // hidden.
        binding.buttonFullContent.visibility = when (widget.hasMoreContents) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        // The hosting context is expected to be the lifecycle owner (activity)
        val lifecycleOwner = itemView.context as LifecycleOwner
        // Setting a new listener on each bind drops the one that captured the previous widget.
        binding.buttonFullContent.setOnClickListener {

            // send is a suspending call, so it runs in the owner's lifecycleScope, which cancels a
            // pending send when that lifecycle is destroyed.
            lifecycleOwner.lifecycleScope.launch {
                actionHandler.send(HomeWidget.Action.FullList(widget = widget))
            }
        }
    }
}
