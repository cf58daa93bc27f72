/*
 * Binds one content item to a full-width catalogue cell. It fills the title and subtitle, a rating
 * shown as a bar and as trimmed text, a live or upcoming timer, type and TVG tags, and a banner
 * image loaded with Coil once the image view has been laid out. bind fills every view first and
 * then installs click listeners that push actions into the shared channel from the hosting
 * lifecycle's coroutine scope. Each fill step resets the views it touches, because RecyclerView
 * reuses the holder for other items.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Precision
import es.dratetor.tiivii.app.R as AppR
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.toHoursAndMin
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.databinding.CellContentCatalogueFullBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ContentCatalogueFullViewHolder(itemView: View,private val styleConfig: ViewModel.StyleConfig?) : RecyclerView.ViewHolder(itemView) {
    private val binding = CellContentCatalogueFullBinding.bind(itemView)

    fun bind(content: WidgetModel.ViewModel.Widget.Data.Content, action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        fillData(content)
        handleOnClick(content,action, actionHandler)
    }

    private fun fillData(content: WidgetModel.ViewModel.Widget.Data.Content) {
        binding.title.text = content.title

        binding.subtitle.text = content.subtitle

        fillRatingBar(content)
        fillTimer(content)
        setTags(content)
        loadImage(content)
    }

    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // The placeholder is set at once so a recycled cell never shows the previous item's image
        // while the new one waits for layout and download.
        binding.imgCardView.setImageDrawable(
            itemView.context.getAttributeDrawable(AppR.attr.placeholderDefault))
        // Loading waits for the pre-draw pass so the image view already has its laid-out width and
        // height when the request targets it.
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first call, so each bind enqueues at most one
                // request.
                binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                val myHeightInDp = binding.imgCardView.height.toDp
                val myWidthInDp = binding.imgCardView.width.toDp

                // With no banner or no URL, nothing is requested and the placeholder set above
                // stays.
                content.banner?.let {banner ->
                    banner.url?.let { url ->

                        val imageLoader = Coil.imageLoader(binding.imgCardView.context)

                        val imageRequest =  ImageRequest.Builder(binding.imgCardView.context)
                            .data(url)
                            .target(binding.imgCardView)

                        // EXACT makes Coil deliver an image matching the requested size rather
                        // than accepting a differently sized decode.
                        imageRequest.precision(Precision.EXACT)

                        imageRequest.placeholder(
                            itemView.context.getAttributeDrawable(
                                AppR.attr.placeholderDefault))

                        imageLoader.enqueue(imageRequest.build())
                    }
                }

                // Returning false cancels the current drawing pass.
                return false
            }
        })
    }

    private fun fillRatingBar(content: WidgetModel.ViewModel.Widget.Data.Content) {
        binding.ratingBar.rating = content.score
        // The text is read back from the bar rather than from content.score, so it reflects the
        // value the bar stored; for example, a score of 4.0 reads back as "4.0".
        val value = binding.ratingBar.rating.toString()
        // A zero rating shows the no-value placeholder string instead of a number.
        var string = when(value) {
            "0.0", "0", "0.00" -> itemView.context.getString(AppR.string.no_value_placeholder)
            else -> { value }
        }
        // Trailing zero decimals are dropped, so "4.0" becomes "4" while "3.5" is left unchanged.
        string = string.run {
            if (contains(".0")) replace(".0","") else this
        }
        string = string.run {
            if (contains(".00")) replace(".00","") else this
        }
        // The empty-score view is shown only when the placeholder text was chosen, which means the
        // rating was zero.
        ratingEmptyPlaceholderVisibility(string == itemView.context.getString(AppR.string.no_value_placeholder))
        binding.textViewScore.text = string

    }

    private fun ratingEmptyPlaceholderVisibility(visibility: Boolean) {
        binding.textViewScoreEmpty.visibility = when (visibility) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun fillTimer(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Both views are reset first, so a recycled cell whose item has no start time shows no
        // timer and no live badge.
        binding.timer.text = ""
        binding.linearOnLive.visibility = View.GONE
        content.secondsSinceStart()?.let { seconds ->
            binding.timer.text = when(seconds > 0) {
                true -> {
                    binding.linearOnLive.visibility = View.VISIBLE
                    itemView.context.getString(
                        R.string.live_subtitle_started_at,
                        (seconds * 1).toHoursAndMin()
                    )
                }
                else -> {
                    binding.linearOnLive.visibility = View.GONE
                    // The negative offset is flipped so the time left is formatted as a positive
                    // duration; for example, -5400 becomes 5400.
                    itemView.context.getString(
                        R.string.live_subtitle_to_start,
                        (seconds * -1).toHoursAndMin()
                    )
                }
            }
        }
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Both tags are hidden first so tags from a previously bound item never linger.
        binding.contentTagView.visibility = View.GONE
        binding.contentTagTVGView.visibility = View.GONE
        // VOD and UNKNOWN items get no type tag. Every other type shows one, styled with the
        // optional tag colours from styleConfig.
        if (content.type == ContentTypeModel.ViewModel.ContentType.VOD || content.type == ContentTypeModel.ViewModel.ContentType.UNKNOWN) {
            binding.contentTagView.visibility = View.GONE
        } else {
            binding.contentTagView.visibility = View.VISIBLE
            binding.contentTagView.fillTag(content.type, styleConfig?.tagTextColor, styleConfig?.tagBackgroundColor, false)
        }

        // The TVG tag appears only when the item's tags contain the exact string "TVG".
        if (content.tags.contains("TVG")) {
            binding.contentTagTVGView.visibility = View.VISIBLE
            binding.contentTagTVGView.fillTagTVG()
        }
    }

    private fun handleOnClick(content: WidgetModel.ViewModel.Widget.Data.Content,action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        // The cast requires the cell's context to be a LifecycleOwner; otherwise binding throws
        // ClassCastException.
        val lifecycleOwner = itemView.context as LifecycleOwner

        binding.cardViewContent.setOnClickListener {
            // send is suspending, so it runs in a coroutine tied to the owner's lifecycle and is
            // cancelled along with it.
            lifecycleOwner.lifecycleScope.launch {
                actionHandler.send(action)
            }
        }
        // The button always requests details for this item, whereas the card sends whatever action
        // the caller passed in.
        binding.buttonSeeContent.setOnClickListener {
            lifecycleOwner.lifecycleScope.launch {
                actionHandler.send(
                    HomeWidget.Action.Detail(
                        content = content
                    )
                )
            }
        }
    }
}
