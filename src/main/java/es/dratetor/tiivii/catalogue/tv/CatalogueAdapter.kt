/*
 * Shows catalogue contents as cards and reports taps through a channel. onCreateViewHolder
 * inflates one card layout for every position, and onBindViewHolder hands the item and its
 * position to the holder. The holder fills the title, the type tag and the banner image, then sets
 * a click listener. A click launches a coroutine in the lifecycle scope of the view's context,
 * which sends a Detail action with the content and its position. update swaps the whole list and
 * redraws every row.
 */
package es.dratetor.tiivii.catalogue.tv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView
import es.dratetor.tiivii.catalogue.R
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class CatalogueAdapter(
    private val context: Context,
    private var list: List<ViewModel.Content>,
    private val actionHandler: Channel<Action>,
    private var styleConfig: es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel.StyleConfig?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Actions sent to the channel; coordinate is the adapter position the cell had when it was
     * bound.
     */
    sealed class Action{
        abstract val content: ViewModel.Content
        abstract val coordinate: Int

        data class Detail(
            override val content: ViewModel.Content,
            override val coordinate: Int
        ): Action()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = R.layout.cell_content_item
        val view =
            LayoutInflater.from(context).inflate(layout, parent, false)
        // Every row uses the same holder type, so viewType is ignored here.
        return ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contentsFact = list[position]
        (holder as ContentViewHolder).bind(contentsFact,position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun update(data: List<ViewModel.Content>){
        list = data
        // The list is replaced wholesale, so every row is rebound instead of only the changed
        // ones.
        notifyDataSetChanged()
    }

    inner class ContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(comment: ViewModel.Content, position: Int) {
            fillData(comment,position)
        }

        private fun fillData(content: ViewModel.Content, position: Int){
            // Each view lookup is null-safe, so a layout without that view leaves the cell
            // untouched rather than failing.
            itemView.findViewById<TextView>(R.id.title)?.let {
                it.text = content.title
            }
            itemView.findViewById<ContentTagView>(R.id.contentTagView)?.let {
                // When styleConfig is null, both tag colors are passed as null.
                it.fillTag(content.type,styleConfig?.tagTextColor,styleConfig?.tagBackgroundColor,true)
            }
            // When banner or its url is null, an empty request clears the image view and
            // replaces any request still pending on it.
            if (content.banner?.url == null) {
                itemView.findViewById<ImageView>(R.id.imgCardView)?.let { imgCardView ->
                    Coil.imageLoader(imgCardView.context).enqueue(
                        ImageRequest.Builder(imgCardView.context)
                            .data(null)
                            .target(imgCardView)
                            .build()
                    )
                }
            }
            // Cells are recycled, so every bind enqueues exactly one request on the image view:
            // either the banner url here or the empty request above. This keeps a reused cell from
            // showing the previous item's banner.
            content.banner?.let { banner ->
                banner.url?.let { bannerUrl ->
                    itemView.findViewById<ImageView>(R.id.imgCardView)?.let { imgCardView ->
                        val imageLoader = Coil.imageLoader(imgCardView.context)
                        val request = ImageRequest.Builder(imgCardView.context)
                            .data(bannerUrl)
                            .target(imgCardView)
                            .build()
                        imageLoader.enqueue(request)
                    }
                }
            }
            // The listener captures this bind's content and position, and rebinding a recycled
            // cell replaces it with the new ones.
            itemView.findViewById<ConstraintLayout>(R.id.contentView)?.setOnClickListener {
                onContentClick(content,position)
            }
        }

        // Sends the clicked content to the action channel from the hosting lifecycle's scope
        private fun onContentClick(content: ViewModel.Content,position: Int){
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                // send suspends while the channel has no room, which is why it runs inside a
                // coroutine rather than on the click thread directly.
                actionHandler.send(Action.Detail(content,position))
            }
        }
    }

}
