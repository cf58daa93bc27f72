/*
 * Shows a list of catalogue contents as cards in a RecyclerView and reports taps as Action values
 * through the shared Channel. onCreateViewHolder inflates one cell layout, and onBindViewHolder
 * passes each item with its position to ContentViewHolder, which fills text, rating, favourite
 * state, tag and image and sets the click listeners. Card and see-detail taps are sent from the
 * host's lifecycle scope. Favourite taps change the content object itself and are offered to the
 * channel without suspending. update replaces the whole list and redraws every row.
 */
package es.dratetor.tiivii.catalogue.mobile.catalogue_old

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
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.catalogue.R
import es.dratetor.tiivii.catalogue.databinding.CellContentItemBinding
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel.StyleConfig
import kotlin.math.roundToInt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * list is replaced by update, and styleConfig supplies the tag colours each time a row is bound.
 */
class CatalogueAdapter(
    private val context: Context,
    private var list: List<ViewModel.Content>,
    val actionHandler: Channel<Action>,
    private var styleConfig: StyleConfig?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.cell_content_item, parent, false)
        return ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a ContentViewHolder for every
        // viewType.
        with(holder as ContentViewHolder) {
            bind(list[position], position)
        }
    }

    override fun getItemCount(): Int = list.size

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CellContentItemBinding.bind(itemView)

        fun bind(content: ViewModel.Content, position: Int) {
            fillData(content, position)
        }

        /**
         * A recycled holder is bound again for a new row, so every listener is set again here to
         * capture this row's content and position.
         */
        private fun fillData(content: ViewModel.Content, position: Int) {
            binding.title.text = content.title
            binding.subtitle.text = content.subtitle
            fillRatingBar(content)
            binding.buttonActionFav.isSelected = content.isFav
            // The heart's tap toggles the image's selected flag: it starts from the content's state.
            binding.imageActionFav.isSelected = content.isFav
            setButtonColor(content.isFav, binding)
            handleButtonText(content)
            binding.contentTagView.fillTag(content.type, styleConfig?.tagTextColor, styleConfig?.tagBackgroundColor, false)

            loadImage(content)

            binding.cardViewContent.setOnClickListener {
                onContentClick(content, position)
            }

            binding.buttonSeeContent.setOnClickListener {
                onContentClickDetail(content, position)
            }

            // The tap works from the image's current selected flag, so a row that is toggled twice
            // returns to its first state.
            binding.buttonActionFav.setOnClickListener {
                binding.imageActionFav.isSelected = !binding.imageActionFav.isSelected
                // Writing back into the content object keeps the new state when the row is
                // scrolled away and bound again from the same list.
                content.isFav = binding.imageActionFav.isSelected
                if (content.isFav) {
                    binding.buttonActionFav.likeAnimation()
                }
                setButtonColor(content.isFav, binding)
                // offer adds without suspending, so it can run directly inside the click callback;
                // addToList carries the new favourite state.
                actionHandler.offer(Action.AddToFavs(content, position, content.isFav))
            }
        }

        private fun fillRatingBar(content: ViewModel.Content) {
            // The current tenant decides which of the bar, the score text and the empty
            // placeholder are shown.
            when (TenantHandler().getCurrentTenant()) {
                is TenantHandler.Tenant.Main,
                is TenantHandler.Tenant.Petisgo -> {
                    binding.ratingBar.rating = content.score

                    // The score is rounded to a whole number: 3.6 becomes "4", while 0.4 becomes
                    // "0" and is then replaced by the placeholder text.
                    var score: String = content.score.roundToInt().toString()
                    if (score == "0") {
                        score = context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder)
                    }
                    if (score.contains(".0")) {
                        score = score.replace(".0", "")
                    }
                    // The empty-score view is shown only when the text is the placeholder, which
                    // happens when the score rounds to 0.
                    ratingEmptyPlaceholderVisibility(score == context.getString(es.dratetor.tiivii.app.R.string.no_value_placeholder))

                    binding.textViewScore.text = score
                }

                is TenantHandler.Tenant.Tiivii -> {
                    binding.ratingBar.visibility = View.GONE
                }

                is TenantHandler.Tenant.Andromeda, is TenantHandler.Tenant.Casiopea -> {
                    binding.ratingBar.visibility = View.GONE
                    binding.textViewScore.visibility = View.GONE
                }
            }

        }

        private fun ratingEmptyPlaceholderVisibility(visibility: Boolean) {
            binding.textViewScoreEmpty.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        // Defers loading the banner until the image view is about to be drawn
        private fun loadImage(content: ViewModel.Content) {
            // The listener removes itself on its first call, so the image request is queued once
            // per bind.
            binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                    with(binding.imgCardView) {
                        (content.banner?.url).apply {
                            Coil.imageLoader(context).enqueue(
                                ImageRequest.Builder(context)
                                    .data(this)
                                    .target(this@with)
                                    .placeholder(itemView.context.getAttributeDrawable(es.dratetor.tiivii.app.R.attr.placeholderDefault))
                                    .build()
                            )
                        }
                    }
                    // Returning false cancels the current drawing pass, so the frame is drawn
                    // again after the request has been queued.
                    return false
                }
            })
        }

        /**
         * This is called on bind and again after each toggle, so the background always follows
         * content.isFav.
         */
        private fun setButtonColor(
            isFav: Boolean,
            binding: CellContentItemBinding
        ) {
            binding.buttonActionFav.setBackgroundResource(
                if (isFav) {
                    R.drawable.background_add_content_list_filled
                } else {
                    R.drawable.background_add_content_list
                }
            )
        }

        /**
         * The item view's context must be a LifecycleOwner or the cast throws. send can suspend
         * until the channel accepts the action, and the coroutine stops with that lifecycle.
         */
        private fun onContentClick(content: ViewModel.Content, position: Int) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.ContentClick(content, position))
            }
        }

        private fun onContentClickDetail(content: ViewModel.Content, position: Int) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.SeeDetail(content, position))
            }
        }

        /**
         * The label is the same fixed string for every content.
         */
        private fun handleButtonText(content: ViewModel.Content) {
            binding.buttonSeeContent.text =
                context.getString(R.string.see_detail)
        }
    }

    /**
     * coordinate is the adapter position that was captured when the row was bound.
     */
    sealed class Action {
        abstract val content: ViewModel.Content
        abstract val coordinate: Int

        data class ContentClick(override val content: ViewModel.Content, override val coordinate: Int) :
            Action()

        data class SeeDetail(override val content: ViewModel.Content, override val coordinate: Int) :
            Action()

        data class AddToFavs(override val content: ViewModel.Content, override val coordinate: Int, val addToList: Boolean) :
            Action()
    }

    /**
     * notifyDataSetChanged rebinds every visible row without per-item animations, and list now
     * refers to the caller's list.
     */
    fun update(data: List<ViewModel.Content>) {
        list = data
        notifyDataSetChanged()
    }
}
