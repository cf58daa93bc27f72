/*
 * Binds search result entries to card cells in a RecyclerView and reports taps through a channel.
 * The adapter holds the entry list. update replaces that list and clearData empties it, and both
 * then rebind every cell. Each holder fills the text, a rating display that depends on the tenant,
 * a content-type tag and a banner image that loads once the card is about to draw. Taps on the
 * card or its optional button send a Detail action from the host's lifecycle scope, so the cell's
 * context must be a LifecycleOwner.
 */
package es.dratetor.tiivii.search.mobile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.size.Precision

import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.search.R
import es.dratetor.tiivii.search.databinding.CellContentSearchBinding
import es.dratetor.tiivii.search.model.Search

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * styleConfig supplies the tag text and background colors; when it is null, null colors are passed
 * to the tag view.
 */
class SearchAdapter(
    private val context: Context,
    private var list: MutableList<Search.ViewModel.SearchResult.SearchResultEntry>,
    internal var actionHandler: Channel<Action>,
    private var styleConfig: ViewModel.StyleConfig?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every view type inflates the same cell layout, and attaching the view is left to
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.cell_content_search, parent, false)
        )
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates SearchViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun update(data: MutableList<Search.ViewModel.SearchResult.SearchResultEntry>) {
        // Keeps a reference to the caller's list, so a later clearData empties that same list.
        list = data
        notifyDataSetChanged()
    }


    fun clearData() {
        // Clears in place, which mutates the list most recently passed to update or the
        // constructor.
        list.clear()
        notifyDataSetChanged()
    }


    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = CellContentSearchBinding.bind(itemView)

        fun bind(content: Search.ViewModel.SearchResult.SearchResultEntry) {
            fillData(content)
        }

        private fun fillData(content: Search.ViewModel.SearchResult.SearchResultEntry) {
            binding.title.setText(content.title)
            // Bindings marked with ?. are null in layout variants that lack those views, and the
            // safe call skips them.
            binding.subtitle?.setText(content.subtitle)
            fillRatingBar(content)
            loadImage(content)
            binding.contentTagView.fillTag(
                content.type,
                styleConfig?.tagTextColor,
                styleConfig?.tagBackgroundColor,
                false,
            )

            // Listeners are set again on every bind, so a recycled holder reports its current
            // entry.
            binding.contentView.setOnClickListener {
                onContentClick(content)
            }

            binding.buttonSeeContent?.setOnClickListener {
                onContentClick(content)
            }
        }

        private fun fillRatingBar(content: Search.ViewModel.SearchResult.SearchResultEntry) {
            when (val currentTenant = TenantHandler().getCurrentTenant()) {
                is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo -> {
                    // The rating string is tried first, and score is used when it is not a number.
                    // The label text is then read back from the bar's stored rating.
                    binding.ratingBar?.rating = content.rating.toFloatOrNull() ?: content.score
                    var ratingBarScore = binding.ratingBar?.rating.toString()

                    // For example, rating "0" parses to 0.0f, which prints as "0.0" and becomes
                    // the placeholder string.
                    if (ratingBarScore == "0" || ratingBarScore == "0.0" || ratingBarScore == "0.00") {
                        ratingBarScore = context.getString(
                            es.dratetor.tiivii.app.R.string.no_value_placeholder
                        )
                    }

                    // Trims a whole-number value, so that "4.0" is shown as "4".
                    if (ratingBarScore.contains(".0")) {
                        ratingBarScore = ratingBarScore.replace(".0", "")
                    }

                    if (ratingBarScore.contains(".00")) {
                        ratingBarScore = ratingBarScore.replace(".00", "")
                    }

                    // Visibilities are first set by content type; the placeholder step then
                    // decides the empty-score view, which news items never show.
                    handleRatingBarVisibility(content)
                    // Runs after handleRatingBarVisibility and overrides the empty-score view it
                    // just set. The view stays visible only when the label is the placeholder and
                    // the item is not NEWS.
                    ratingEmptyPlaceholderVisibility(
                        ratingBarScore == context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder) &&
                            content.type != ContentTypeModel.ViewModel.ContentType.NEWS
                    )
                    binding.textViewScore?.text = ratingBarScore
                }

                is TenantHandler.Tenant.Tiivii -> {
                    // Only the bar is hidden here; the score text keeps the visibility it already
                    // had.
                    binding.ratingBar?.visibility = View.GONE
                }

                is TenantHandler.Tenant.Andromeda -> {
                    // Hides both the bar and the score text; textViewScoreEmpty is left as it was.
                    binding.ratingBar?.visibility = View.GONE
                    binding.textViewScore?.visibility = View.GONE
                }

                else -> {}
            }
        }

        private fun ratingEmptyPlaceholderVisibility(
            visibility: Boolean
        ) {
            binding.textViewScoreEmpty?.visibility = when (visibility) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        private fun handleRatingBarVisibility(content: Search.ViewModel.SearchResult.SearchResultEntry) {
            // Content types that are not listed change nothing, so they keep whatever visibility
            // the reused view had.
            when (content.type) {
                ContentTypeModel.ViewModel.ContentType.LIVE,
                ContentTypeModel.ViewModel.ContentType.VOD,
                ContentTypeModel.ViewModel.ContentType.UNKNOWN,
                ContentTypeModel.ViewModel.ContentType.LIVE_TIIVII,
                ContentTypeModel.ViewModel.ContentType.VOD_360,
                ContentTypeModel.ViewModel.ContentType.VOD_FORKED,
                ContentTypeModel.ViewModel.ContentType.CONTAINER,
                ContentTypeModel.ViewModel.ContentType.AR,
                ContentTypeModel.ViewModel.ContentType.VR,
                ContentTypeModel.ViewModel.ContentType.IFRAME,
                -> {
                    binding.textViewScore?.visibility = View.VISIBLE
                    binding.textViewScoreEmpty?.visibility = View.VISIBLE
                    binding.ratingBar?.visibility = View.VISIBLE
                }

                ContentTypeModel.ViewModel.ContentType.NEWS -> {
                    binding.textViewScore?.visibility = View.GONE
                    binding.textViewScoreEmpty?.visibility = View.GONE
                    binding.ratingBar?.visibility = View.GONE
                }

            }
        }

        private fun loadImage(content: Search.ViewModel.SearchResult.SearchResultEntry) {
            // Defer until pre-draw so the card view has been measured
            binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removes itself, so each listener added by a bind fires only once.
                    binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                    binding.cardViewContent.height.toDp
                    binding.cardViewContent.width.toDp

                    // When the entry has no banner URL, no image request is made.
                    content.banner?.url?.let {
                        binding.imgCardView.let { imageView ->
                            val loader = Coil.imageLoader(imageView.context)
                            // Coil takes the target view's size, and EXACT precision decodes the
                            // image at exactly that size. The themed placeholder is shown until
                            // the image arrives.
                            val request = ImageRequest.Builder(imageView.context)
                                .data(it)
                                .target(imageView)
                                .precision(Precision.EXACT)
                                .placeholder(itemView.context.getAttributeDrawable(es.dratetor.tiivii.app.R.attr.placeholderDefault))
                                .build()
                            loader.enqueue(request)
                        }
                    }
                    // Returning false cancels the current draw pass; the view is drawn on the next
                    // pass.
                    return false
                }
            })
        }

        /**
         * The context is cast to LifecycleOwner, which throws if the cell's context is not one.
         * The launch is tied to that lifecycle, so a send that is still suspended is cancelled
         * when the lifecycle is destroyed.
         */
        private fun onContentClick(content: Search.ViewModel.SearchResult.SearchResultEntry) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                // send suspends while the channel has no room, so clicks queue instead of being
                // dropped.
                actionHandler.send((Action.Detail(content)))
            }
        }

    }

    /**
     * content is abstract, so a handler can read the entry from any Action. Detail is the only
     * subtype.
     */
    sealed class Action {
        abstract val content: Search.ViewModel.SearchResult.SearchResultEntry

        data class Detail(override val content: Search.ViewModel.SearchResult.SearchResultEntry) :
            Action()
    }

}
