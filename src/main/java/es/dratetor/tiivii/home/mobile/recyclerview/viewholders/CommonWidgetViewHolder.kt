/*
 * Binds one general content widget row: onboarding overlay, title, optional background colour and
 * image, optional title colour, a nested horizontal list from CommonContentAdapter, and the
 * full-content button. Each optional style is reset when the widget leaves it out, since the
 * holder is reused across widgets and would otherwise keep the previous look. listType goes to the
 * adapter and, together with the item count, decides whether the nested list loops. Item taps and
 * the button report through the shared HomeWidget.Action channel.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.graphics.Color
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import es.dratetor.tiivii.app.mobile.utils.layout.looping.LoopingLayoutManager
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellWidgetCommonBinding
import es.dratetor.tiivii.home.mobile.recyclerview.adapters.CommonContentAdapter

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class CommonWidgetViewHolder(
    itemView: View,
    private var styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellWidgetCommonBinding = CellWidgetCommonBinding.bind(itemView)

    /**
     * Read once at construction, before any bind changes it, so widgets without textColor can
     * restore the layout's own title colours.
     */
    private val defaultTitleColors = binding.title.textColors

    fun bind(
        widget: WidgetModel.ViewModel.Widget.ContentWidget,
        listType: Int,
        actionHandler: Channel<HomeWidget.Action>,
        isOnBoardEnabled: Boolean
    ) {
        handleIsOnBoardEnable(isOnBoardEnabled)

        binding.title.text = widget.title
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. Without a
        // colour the background goes transparent, so a colour from a previous bind doesn't carry
        // over.
        if (widget.backgroundColor != null) {
            binding.imgBackground.setBackgroundColor(Color.parseColor(widget.backgroundColor))
        } else {
            binding.imgBackground.setBackgroundColor(Color.TRANSPARENT)
        }

        if (widget.backgroundImage?.url != null) {
            widget.backgroundImage?.url.let { url ->
                with(binding.imgBackground) {
                    load(url)
                }
            }
        } else {
            // Loading null replaces any image left from a previous bind. The cast picks Coil's
            // String overload, which a bare null could not select.
            binding.imgBackground.load(null as String?)
        }

        if (widget.textColor != null) {
            binding.title.setTextColor(Color.parseColor(widget.textColor))
        } else {
            binding.title.setTextColor(defaultTitleColors)
        }
        fillRecyclerContent(widget, listType, actionHandler)
        handleOnFullContentClick(widget, actionHandler)
    }

    private fun handleIsOnBoardEnable(isOnBoardEnabled: Boolean) =
        when (isOnBoardEnabled) {
            true -> binding.onBoardingLocker.visibility = View.VISIBLE
            false -> binding.onBoardingLocker.visibility = View.GONE
        }

    private fun fillRecyclerContent(
        widget: WidgetModel.ViewModel.Widget.ContentWidget,
        listType: Int,
        actionHandler: Channel<HomeWidget.Action>
    ) {

        itemView.context?.let { context ->

            val singleContentAdapter = CommonContentAdapter(
                context, widget.content.toMutableList(),
                widget,
                listType,
                actionHandler,
                styleConfig
            )

            val layoutManager: RecyclerView.LayoutManager =
                if (listType == 1 || listType == 3 || listType == 6 || listType == 8) {
                    if (widget.content.size >= 8) {
                        LoopingLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        ) // for infinity horizontal scroll
                    } else {
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    }
                } else {
                    LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                }

            with(binding.recyclerView) {
                // Tells RecyclerView that adapter changes never resize the list itself, so it can
                // skip re-measuring its bounds.
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                adapter = singleContentAdapter
            }
        }
    }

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

            // As in the catalogue holder, this needs a LifecycleOwner context, and each bind
            // replaces the listener with one that sends FullList for the current widget.
            binding.buttonFullContent.setOnClickListener {
                lifecycleScope.launch {
                    actionHandler.send(HomeWidget.Action.FullList(widget = widget))
                }
            }
        }
    }
}
