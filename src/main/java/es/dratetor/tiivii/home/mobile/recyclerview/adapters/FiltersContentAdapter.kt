/*
 * Shows filter entries, items of type Widget_2, as filter cells in a RecyclerView. Every row uses
 * one layout and holder, and each holder receives the shared actionHandler channel to send its
 * actions.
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
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentFilterViewHolder

import kotlinx.coroutines.channels.Channel

class FiltersContentAdapter(private val context: Context, private var list: List<WidgetModel.ViewModel.Widget.Data.Widget_2>, private var actionHandler: Channel<HomeWidget.Action>, private var styleConfig: ViewModel.StyleConfig?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored because every row is a ContentFilterViewHolder; styleConfig is
        // handed to each holder when it is created.
        return ContentFilterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.cell_content_filter, parent, false), styleConfig)
    }

    /**
     * Unlike the content adapters, this one precomputes no action: the holder receives only the
     * item and the channel.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContentFilterViewHolder).bind(list[position], actionHandler)
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
