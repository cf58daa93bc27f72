/*
 * Displays content items as full catalogue cells in a RecyclerView, all built from one layout and
 * view holder and styled by the shared styleConfig. When a row is bound, the adapter wraps its
 * item in the HomeWidget.Action that the fixed actionType selects. It then passes that action and
 * the actionHandler channel to the holder, which uses them to send the action out of the adapter.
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
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentCatalogueFullViewHolder

import kotlinx.coroutines.channels.Channel

class CatalogueFullContentAdapter(private val context: Context, private var list: List<WidgetModel.ViewModel.Widget.Data.Content>,
                                  private val actionType: WidgetModel.ViewModel.WidgetAction, private var actionHandler: Channel<HomeWidget.Action>
                                  , private var styleConfig: ViewModel.StyleConfig?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // There is only one view type, so viewType is ignored and every holder is a
        // ContentCatalogueFullViewHolder, which the cast in onBindViewHolder relies on.
        // attachToRoot is false because RecyclerView attaches the view itself.
        return ContentCatalogueFullViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.cell_content_catalogue_full, parent, false), styleConfig)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The when covers all three WidgetAction values as an expression, so adding an enum value
        // breaks compilation here; for example, DETAIL at position 2 yields Detail(list[2]).
        val action = when (actionType) {
            WidgetModel.ViewModel.WidgetAction.PLAY -> HomeWidget.Action.Play(list[position])
            WidgetModel.ViewModel.WidgetAction.DETAIL -> HomeWidget.Action.Detail(list[position])
            WidgetModel.ViewModel.WidgetAction.FULL_LIST -> HomeWidget.Action.FullList(list[position])
        }
        (holder as ContentCatalogueFullViewHolder).bind(list[position], action, actionHandler)

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
