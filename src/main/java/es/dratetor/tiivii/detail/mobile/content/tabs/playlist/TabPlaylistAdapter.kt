/*
 * Shows serial content entries as cards in a RecyclerView and reports taps back through a
 * coroutine channel. The adapter holds the current list, which update replaces as a whole, and
 * each ContentViewHolder binds one entry. Binding sets the title, a tenant-dependent rating and
 * episode subtitle, a type tag and a banner image loaded just before first draw. A tap on the card
 * sends Action.Detail, and a long press or the see-content button sends Action.Play. Both are sent
 * from the lifecycle scope of the view's context.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.playlist

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Precision
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.TenantHandler.Tenant
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.CellContentBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The channel is the adapter's only output; a consumer reads Action values from it. A null
 * styleConfig passes null tag colours to every tag.
 */
class TabPlaylistAdapter(
    private val context: Context,
    private var list: List<SerialContentModel.ViewModel.SerialContent>,
    var actionHandler: Channel<Action>,
    private var styleConfig: ViewModel.StyleConfig?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the whole list and rebinds every visible row, with no per-item change
     * notifications, so rows are not animated.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun update(data: List<SerialContentModel.ViewModel.SerialContent>) {
        this.list = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_content, parent, false)
        return ContentViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder creates only ContentViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContentViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.count()
    }

    /**
     * Each action carries the entry it came from, so the receiver needs no position lookup.
     */
    sealed class Action {
        abstract val content: SerialContentModel.ViewModel.SerialContent

        data class Detail(override val content: SerialContentModel.ViewModel.SerialContent) : Action()
        data class Play(override val content: SerialContentModel.ViewModel.SerialContent) : Action()
    }

    inner class ContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val binding = CellContentBinding.bind(itemView)

        fun bind(content: SerialContentModel.ViewModel.SerialContent) {
            fillData(content)
        }

        /**
         * Holders are recycled, so every view state is set on each bind; otherwise a row would
         * keep the previous entry's subtitle or button visibility.
         */
        private fun fillData(content: SerialContentModel.ViewModel.SerialContent) {
            binding.title.text = content.title
            fillRatingBar(content)
            binding.buttonAddFav.visibility = View.GONE
            handleSeeContentButtonVisibility(content)
            // With an episode number, the subtitle shows it through the episode_num string, except
            // on Andromeda where it stays hidden; without one it is always hidden.
            content.episode?.let {

                if (TenantHandler().isAndromeda()) {
                    binding.subtitle.visibility = View.GONE
                } else {
                    binding.subtitle.text = context.getString(R.string.episode_num, it)
                    binding.subtitle.visibility = View.VISIBLE
                }

            } ?: run {
                binding.subtitle.visibility = View.GONE
            }

            binding.contentTagView.fillTag(
                content.type,
                styleConfig?.tagTextColor,
                styleConfig?.tagBackgroundColor,
                false,
            )
            loadImage(content)

            binding.contentView.setOnClickListener { onContentClick(content) }
            binding.buttonSeeContent.setOnClickListener { onContentLongClick(content) }
            binding.contentView.setOnLongClickListener {
                onContentLongClick(content)
                return@setOnLongClickListener true
            }
        }

        /**
         * Fills the rating bar, or hides it for the Tiivii and Andromeda tenants
         *
         * @param content The content to be load into rating bar
         */
        private fun fillRatingBar(content: SerialContentModel.ViewModel.SerialContent) {
            val ratingBar = binding.ratingBar
            val currentTenant = TenantHandler().getCurrentTenant()
            if (currentTenant is Tenant.Main || currentTenant is Tenant.Petisgo) {
                // The rating text is parsed as a float; when it is not numeric, score is used
                // instead.
                ratingBar.rating = content.rating.toFloatOrNull() ?: content.score

                // The text is read back from the bar, so it matches the value the bar holds.
                var score = binding.ratingBar.rating.toString()

                // Example: a rating of 0 reads back as "0.0" and becomes the no-value placeholder.
                if (score == "0" || score == "0.0" || score == "0.00") {
                    score = context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder)
                }

                // Example: 4.0 gives "4.0", which becomes "4"; 3.5 stays "3.5".
                if (score.contains(".0")) {
                    score = score.replace(".0", "")
                }
                if (score.contains(".00")) {
                    score = score.replace(".00", "")
                }

                // The empty-rating view is visible only when the placeholder replaced the number.
                ratingEmptyPlaceholderVisibility(score == context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder))

                binding.textViewScore.text = score


            } else if (currentTenant is Tenant.Tiivii || currentTenant is Tenant.Andromeda) { // Remove the rating bar

                binding.linearRating.visibility = View.GONE
            }
        }

        /**
         * Shows or hides the placeholder text view for an empty rating
         *
         * @param visibility Visibility flag for the text view
         */
        private fun ratingEmptyPlaceholderVisibility(visibility: Boolean) {
            val textViewScoreEmpty = binding.textViewScoreEmpty
            textViewScoreEmpty.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        private fun loadImage(content: SerialContentModel.ViewModel.SerialContent) {
            // Loading waits until the card is about to draw, when it has been measured, so the
            // EXACT precision request uses its real size.
            binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {      // Image load listener
                override fun onPreDraw(): Boolean {
                    // The listener removes itself, so each listener loads only once.
                    binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                    val url = content.banner?.url

                    binding.imgCardView.load(url, builder = {
                        precision(Precision.EXACT)
                        placeholder(itemView.context.getAttributeDrawable(es.dratetor.tiivii.app.R.attr.placeholderDefault))
                    })

                    // Returning false skips this frame; the card draws on a later pass.
                    return false
                }
            })
        }

        private fun handleSeeContentButtonVisibility(content: SerialContentModel.ViewModel.SerialContent) {
            // Containers have no see-content button, so they can be played only by long press.
            binding.buttonSeeContent.visibility =
                if (content.type != ContentTypeModel.ViewModel.ContentType.CONTAINER) View.VISIBLE else View.GONE
        }

        private fun onContentClick(content: SerialContentModel.ViewModel.SerialContent) {
            // Emit the action through the adapter's channel.
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(content))
            }
        }

        private fun onContentLongClick(content: SerialContentModel.ViewModel.SerialContent) {
            // Emit the action through the adapter's channel.
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Play(content))
            }
        }
    }
}
