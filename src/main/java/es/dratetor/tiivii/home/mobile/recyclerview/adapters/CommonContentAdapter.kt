/*
 * Renders a widget's content items with one of several cell styles, chosen by the integer
 * contentType fixed at construction rather than by RecyclerView view types. onCreateViewHolder and
 * onBindViewHolder branch on the same contentType values, so each cast at bind time matches the
 * holder created for it, and the two must be edited together. The click action comes from
 * widget.action, except for news cells, which always get DetailNews. All holders share styleConfig
 * and the actionHandler channel, through which actions leave the adapter.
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
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentBannerLargeViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentBannerViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentCircularViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentNewsViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentPosterViewHolder
import es.dratetor.tiivii.home.mobile.recyclerview.viewholders.ContentProgressViewHolder

import kotlinx.coroutines.channels.Channel

/**
 * Adapter for Common Views such as circular, Movie Poster, Banner, Progress Banner, News Banner
 */
class CommonContentAdapter(private val context: Context, private var list: List<WidgetModel.ViewModel.Widget.Data.Content>, private val widget: WidgetModel.ViewModel.Widget.ContentWidget,
                           private val contentType: Int, private var actionHandler: Channel<HomeWidget.Action>, private var styleConfig: ViewModel.StyleConfig?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Because contentType is the same for every row, every holder has the same class and
        // viewType is not consulted. 6 and -1 both map to posters, and any unlisted value, such as
        // 4, falls back to the plain banner layout.
        when (contentType) {
            6, -1  -> {
                return ContentPosterViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.cell_content_poster, parent, false), styleConfig)
            }
            8 -> return ContentCircularViewHolder(LayoutInflater.from(context).inflate(
                R.layout.cell_content_circular, parent, false), styleConfig)
            2 -> return ContentProgressViewHolder(LayoutInflater.from(context).inflate(
                R.layout.cell_content_progress, parent, false), styleConfig)
            10 -> return ContentNewsViewHolder(LayoutInflater.from(context).inflate(
                R.layout.cell_content_news, parent, false), styleConfig)
            1 -> return ContentBannerViewHolder(LayoutInflater.from(context).inflate(
                R.layout.cell_content_banner, parent, false), styleConfig)
            3 -> return ContentBannerLargeViewHolder(LayoutInflater.from(context).inflate(
                R.layout.cell_content_banner_large, parent, false), styleConfig)
            else -> return ContentBannerViewHolder(LayoutInflater.from(context).inflate(
                R.layout.cell_content_banner, parent, false), styleConfig)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The action is computed before the branch on contentType even though the news branch does
        // not use it. The when covers every WidgetAction value, so a new enum value would not
        // compile here.
        val action = when (widget.action) {
            WidgetModel.ViewModel.WidgetAction.PLAY -> HomeWidget.Action.Play(list[position])
            WidgetModel.ViewModel.WidgetAction.DETAIL -> HomeWidget.Action.Detail(list[position])
            WidgetModel.ViewModel.WidgetAction.FULL_LIST -> HomeWidget.Action.FullList(list[position])
        }
        // This must mirror the mapping in onCreateViewHolder: a value that creates one holder
        // class there but is cast to another here throws ClassCastException at bind time. The else
        // branch matches the banner fallback used there.
        when (contentType) {
            6, -1 -> {
                (holder as ContentPosterViewHolder).bind(list[position], action, actionHandler)
            }
            8 -> {
                (holder as ContentCircularViewHolder).bind(list[position], action, actionHandler)
            }
            2 -> {
                (holder as ContentProgressViewHolder).bind(list[position], action, actionHandler)
            }
            // News cells ignore the widget's configured action and always send DetailNews for the
            // item, for example DetailNews(list[3]) at position 3.
            10 -> {
                (holder as ContentNewsViewHolder).bind(list[position], HomeWidget.Action.DetailNews(list[position]), actionHandler)
            }
            1 -> {
                (holder as ContentBannerViewHolder).bind(list[position], action, actionHandler)
            }
            3 -> {
                (holder as ContentBannerLargeViewHolder).bind(list[position], action, actionHandler)
            }
            else -> {
                (holder as ContentBannerViewHolder).bind(list[position], action, actionHandler)
            }
        }


    }

    /**
     * The item count comes straight from the list captured at construction; this class never
     * replaces that list.
     */
    override fun getItemCount(): Int {
        return list.size
    }

}
