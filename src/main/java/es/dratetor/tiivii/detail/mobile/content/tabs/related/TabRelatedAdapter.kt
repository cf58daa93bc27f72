/*
 * Shows related content as cards in a RecyclerView and turns taps on them into Action values sent
 * through a Channel. Whoever reads the channel decides whether to open detail or start playback.
 * Each bind fills the title, subtitle and type tag, and loads the banner once the image view is
 * about to be drawn. Calling update swaps the whole list and rebinds every row. The item views'
 * context must be a LifecycleOwner, because sends run in its lifecycleScope.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.related

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Precision
import es.dratetor.tiivii.app.R as AppR
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.CellContentBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The list is replaced only through update, and styleConfig may be null, in which case the tag
 * gets null colours.
 */
class TabRelatedAdapter(
    private val context: Context,
    private var list: List<RelatedContentModel.ViewModel.RelatedContent>,
    internal var actionHandler: Channel<Action>,
    private var styleConfig: ViewModel.StyleConfig?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Each action carries the card that was touched, so the channel consumer can pick a route just
     * by matching Detail or Play.
     */
    sealed class Action {
        abstract val content: RelatedContentModel.ViewModel.RelatedContent

        data class Detail(override val content: RelatedContentModel.ViewModel.RelatedContent) : Action()
        data class Play(override val content: RelatedContentModel.ViewModel.RelatedContent) : Action()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val v = layoutInflater.inflate(R.layout.cell_content, parent, false)
        return ContentViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContentViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only the reference is swapped, and notifyDataSetChanged rebinds every visible holder without
     * diffing; an empty list yields an item count of 0.
     */
    fun update(data: List<RelatedContentModel.ViewModel.RelatedContent>) {
        list = data
        notifyDataSetChanged()
    }

    inner class ContentViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val binding = CellContentBinding.bind(itemView)

        fun bind(comment: RelatedContentModel.ViewModel.RelatedContent) {
            fillData(comment)
        }

        private fun fillData(content: RelatedContentModel.ViewModel.RelatedContent) {
            binding.title.text = content.title
            binding.subtitle.text = content.subtitle

            // Rating and favourite are hidden on every bind, so a recycled holder never keeps
            // state from an earlier item.
            binding.linearRating.visibility = View.GONE
            binding.buttonAddFav.isVisible = false
            handleSeeContentButtonVisibility(content)

            loadImage(content)
            binding.contentTagView.fillTag(content.type, styleConfig?.tagTextColor, styleConfig?.tagBackgroundColor, false)

            binding.contentView.setOnClickListener { onContentClick(content) }
            // The see-content button sends Play, the same as a long press on the card.
            binding.buttonSeeContent.setOnClickListener { onContentLongClick(content) }
            // Returning true consumes the long press, so the plain click listener does not also
            // send Detail.
            binding.contentView.setOnLongClickListener { onContentLongClick(content); true }
        }


        private fun loadImage(content: RelatedContentModel.ViewModel.RelatedContent) {
            val viewTreeObserver = binding.imgCardView.viewTreeObserver
            if (viewTreeObserver != null) {
                // Load the banner only once the view is about to be drawn
                viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    // The listener removes itself first, so the image is requested once per bind;
                    // by then the view is laid out, letting Precision.EXACT size the image to it,
                    // and returning false skips the current frame.
                    override fun onPreDraw(): Boolean {
                        val ob = binding.imgCardView.viewTreeObserver
                        ob?.removeOnPreDrawListener(this)

                        val url = content.banner?.url

                        binding.imgCardView.load(url) {
                            precision(Precision.EXACT)
                            placeholder(
                                itemView.context.getAttributeDrawable(
                                    AppR.attr.placeholderDefault
                                )
                            )
                        }

                        return false
                    }
                })
            }
        }

        private fun handleSeeContentButtonVisibility(content: RelatedContentModel.ViewModel.RelatedContent) {
            with(binding.buttonSeeContent) {
                // Only CONTAINER items hide the button; the long-press Play on the card is not
                // gated by type.
                isVisible = content.type != ContentTypeModel.ViewModel.ContentType.CONTAINER
            }
        }

        /**
         * The cast throws if the context is not a LifecycleOwner, and launch lets send suspend
         * without blocking the UI thread; the coroutine is cancelled with that lifecycle.
         */
        private fun onContentClick(content: RelatedContentModel.ViewModel.RelatedContent) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(content))
            }
        }

        private fun onContentLongClick(content: RelatedContentModel.ViewModel.RelatedContent) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Play(content))
            }
        }
    }
}
