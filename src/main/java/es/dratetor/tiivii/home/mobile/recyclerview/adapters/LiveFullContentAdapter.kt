/*
 * Feeds a RecyclerView with one widget's content items, inflating a cell_content_live_full layout
 * per item and binding it through ContentLiveFullViewHolder. The widget's single action type
 * decides which HomeWidget.Action wraps each row's content. The holder gets the item, that action
 * and the shared channel, so taps leave through the channel rather than through callbacks.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentLiveFullViewHolder

import kotlinx.coroutines.channels.Channel

class LiveFullContentAdapter
    (
    private val context: Context,
    private var list: List<WidgetModel.ViewModel.Widget.Data.Content>,
    private val actionType: WidgetModel.ViewModel.WidgetAction,
    private var actionHandler: Channel<HomeWidget.Action>,
    private var styleConfig: ViewModel.StyleConfig?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell =
            LayoutInflater
                .from(context)
                .inflate(R.layout.cell_content_live_full, parent, false)

        return ContentLiveFullViewHolder(cell, styleConfig)
    }

    // The cast below holds because onCreateViewHolder only ever returns ContentLiveFullViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The action kind is fixed per adapter, so every row gets the same variant: with PLAY, row
        // 2 is bound with Play(list[2]). As a when expression over the enum it must cover every
        // WidgetAction value, so a new value won't compile until it is handled here.
        val action = when (actionType) {
            WidgetModel.ViewModel.WidgetAction.DETAIL -> HomeWidget.Action.Detail(list[position])
            WidgetModel.ViewModel.WidgetAction.PLAY -> HomeWidget.Action.Play(list[position])
            WidgetModel.ViewModel.WidgetAction.FULL_LIST -> HomeWidget.Action.FullList(list[position])
        }

        (holder as ContentLiveFullViewHolder).bind(
            list[position],
            action,
            actionHandler
        )
    }

    override fun getItemCount(): Int = list.size
}
