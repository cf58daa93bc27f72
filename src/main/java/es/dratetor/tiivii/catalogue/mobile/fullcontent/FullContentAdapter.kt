/*
 * Binds content items into card cells of a RecyclerView and turns taps into actions sent on a
 * coroutine channel. The adapter holds the current list and an optional style config, and each
 * ContentViewHolder fills one cell's title, tag, rating and banner from a single item. Taps on the
 * card or on its see-content button both send a Detail action with the item and its bind-time
 * position. The send runs in the lifecycle scope of the item view's context. update swaps the
 * whole list and rebinds every row.
 */
package es.dratetor.tiivii.catalogue.mobile.fullcontent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Precision
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.catalogue.R
import es.dratetor.tiivii.catalogue.databinding.CellContentItemBinding
import es.dratetor.tiivii.core.features.content.model.ViewModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel.StyleConfig
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class FullContentAdapter(private val context: Context, private var list: List<ViewModel.Content>, internal var actionHandler: Channel<Action>, private var styleConfig: StyleConfig?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //region RecyclerViewAdapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent only
        // supplies layout params.
        val v = LayoutInflater.from(context).inflate(R.layout.cell_content_item, parent, false)
        return ContentViewHolder(v)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ContentViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContentViewHolder).bind(list[position],position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding:CellContentItemBinding = CellContentItemBinding.bind(itemView)

        fun bind(comment: ViewModel.Content, position: Int) {
            fillData(comment,position)
        }

        private fun fillData(content: ViewModel.Content, position:Int) {
            binding.title.text = content.title
            // The favourite button is hidden on every bind, so recycled cells never show it
            // either.
            binding.buttonActionFav.visibility = View.GONE
            fillRatingBar(content)
            loadImage(content)
            binding.contentTagView.fillTag(
                content.type,
                styleConfig?.tagTextColor,
                styleConfig?.tagBackgroundColor,
                false)
            // The position is captured when the cell is bound, so the action's coordinate is the
            // index at bind time.
            binding.contentView.setOnClickListener {
                onContentClick(content, position)
            }
            binding.buttonSeeContent.setOnClickListener {
                onContentClick(content, position)
            }
        }

        private fun loadImage(content: ViewModel.Content) {
            // The load waits for the first pre-draw, when the card has been measured, so that
            // Precision.EXACT can decode the banner at the card's real size.
            binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removing the listener makes it fire once per bind. Each bind registers a new
                    // listener.
                    binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)
                    val imgCardView = binding.imgCardView
                    val loader: ImageLoader = Coil.imageLoader(imgCardView.context)
                    val request = ImageRequest.Builder(imgCardView.context)
                        .data(content.banner?.url)
                        .target(imgCardView)
                        .precision(Precision.EXACT)
                        .placeholder(
                            itemView.context.getAttributeDrawable(es.dratetor.tiivii.app.R.attr.placeholderDefault)
                        )
                        .build()
                    loader.enqueue(request)
                    // Returning false cancels this draw pass, so the cell is drawn on the next
                    // frame, after the request has been queued.
                    return false
                }
            })
        }

        private fun fillRatingBar(content: ViewModel.Content) {
            val currentTenant = TenantHandler().getCurrentTenant()
            when (currentTenant) {
                is TenantHandler.Tenant.Main -> {
                    binding.ratingBar.rating = content.score.toFloat()
                    // roundToInt gives a whole-number string, e.g. 3.6 becomes "4". A score of 0.4
                    // rounds to "0" and is shown as the placeholder.
                    var score = content.score.roundToInt().toString()
                    if (score == "0") {
                        score = context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder)
                    }
                    if (score.contains(".0")) {
                        score = score.replace(".0", "")
                    }
                    // The empty-score marker is visible only when the text ended up as the
                    // placeholder.
                    ratingEmptyPlaceholderVisibility(score == context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder))
                    binding.textViewScore.text = score
                }
                is TenantHandler.Tenant.Petisgo -> {
                    binding.ratingBar.rating = content.score.toFloat()
                    var score = content.score.roundToInt().toString()
                    if (score == "0") {
                        score = context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder)
                    }
                    if (score.contains(".0")) {
                        score = score.replace(".0", "")
                    }
                    ratingEmptyPlaceholderVisibility(score == context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder))
                    binding.textViewScore.text = score
                }
                is TenantHandler.Tenant.Tiivii -> {
                    // Only the bar is hidden here, and the score text keeps its layout visibility.
                    binding.ratingBar.visibility = View.GONE
                }
                is TenantHandler.Tenant.Andromeda, is TenantHandler.Tenant.Casiopea -> {
                    // These tenants show no rating at all.
                    binding.ratingBar.visibility = View.GONE
                    binding.textViewScore.visibility = View.GONE
                }
            }
        }

        /**
         * The flag maps true to VISIBLE and false to GONE, so a hidden marker takes no space.
         */
        private fun ratingEmptyPlaceholderVisibility(visibility: Boolean) {
            binding.textViewScoreEmpty.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        /**
         * The cast requires the item view's context to be a LifecycleOwner, such as an activity.
         * send suspends until the channel accepts, and the coroutine is cancelled with that
         * lifecycle.
         */
        private fun onContentClick(content: ViewModel.Content, position:Int) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(content, position))
            }
        }
    }

    fun update(data: List<ViewModel.Content>) {
        list = data
        // Every row is rebound, and each rebind refreshes the click positions and re-queues the
        // images.
        notifyDataSetChanged()
    }


    //endregion

    sealed class Action() {
        /**
         * Every action carries the item and the adapter position it came from.
         */
        abstract val content: ViewModel.Content
        abstract val coordinate: Int

        data class Detail(override val content: ViewModel.Content, override val coordinate: Int) :
            Action()

        data class AddToFavs(
            override val content: ViewModel.Content,
            override val coordinate: Int,
            val addToList:Boolean
        ) : Action()

    }
}
