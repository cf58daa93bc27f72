/*
 * Fills a full-width live content cell with title, subtitle, rating text, live timer, type and TVG
 * tags, and a banner image. The banner is loaded in a one-shot pre-draw listener once the card has
 * been measured. Each fill step sets its views on every branch, so a recycled holder does not keep
 * the previous item's state. Clicks go to the caller's channel from the item context's lifecycle
 * scope. The card sends the action passed to bind, and the see-content button sends a Detail
 * action for the content.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import coil.size.Precision
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.toHoursAndMin
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentLiveFullBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ContentLiveFullViewHolder(itemView: View,
                                private val styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {

    private val binding = CellContentLiveFullBinding.bind(itemView)

    fun bind(
        content: WidgetModel.ViewModel.Widget.Data.Content,
        action: HomeWidget.Action,
        actionHandler: Channel<HomeWidget.Action>,
    ) {
        fillData(content)
        handleOnClick(content, action, actionHandler)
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
        // Load once the view has been measured
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on the first pass, so the banner request is enqueued
                // only once per bind.
                binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)
                val height = binding.imgCardView.height.toDp
                val width = binding.imgCardView.width.toDp

                content.banner?.url?.let {
                    binding.imgCardView.context.imageLoader.enqueue(
                        ImageRequest.Builder(binding.imgCardView.context)
                            .data(it)
                            .target(binding.imgCardView)
                            .precision(Precision.EXACT)
                            .placeholder(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                            .build()
                    )
                } ?: binding.imgCardView.setImageDrawable(
                    itemView.context.getAttributeDrawable(R.attr.placeholderDefault)
                )

                // Returning false cancels the current drawing pass.
                return false
            }
        })

    }

    private fun fillRatingBar(content: WidgetModel.ViewModel.Widget.Data.Content) {
        binding.ratingBar.rating = content.score
        // The text is read back from the bar after setting it, rather than taken directly from
        // score.
        val rating = binding.ratingBar.rating.toString()

        var finalValue = rating

        // A zero score becomes the placeholder string. For example, 0f gives "0.0", which becomes
        // the placeholder.
        if (rating == "0" || rating == "0.0" || rating == "0.00") {
            finalValue = itemView.context.getString(R.string.no_value_placeholder)
        }
        // This drops a trailing ".0" from whole numbers, so 4.0 gives "4" while 3.5 stays "3.5".
        if (finalValue.contains(".0")) {
            finalValue = finalValue.replace(".0", "")
        }
        if (finalValue.contains(".00")) {
            finalValue = finalValue.replace(".00", "")
        }

        // The empty-score view is shown only when the text ended up as the placeholder, and the
        // placeholder is still written to textViewScore.
        if (finalValue == itemView.context.getString(R.string.no_value_placeholder)) {
            ratingEmptyPlaceholderVisibility(true)
        } else {
            ratingEmptyPlaceholderVisibility(false)
        }

        binding.textViewScore.text = finalValue

    }

    private fun ratingEmptyPlaceholderVisibility(visibility: Boolean) {
        binding.textViewScoreEmpty.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun fillTimer(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // When this is null, the timer text is cleared and the live indicator is hidden.
        content.secondsSinceStart()?.let {
            // A positive value means the event has started: the live indicator is shown and the
            // elapsed time is formatted.
            binding.timer.text = if (it > 0) {
                binding.linearOnLive.visibility = View.VISIBLE
                itemView.context.getString(
                    es.dratetor.tiivii.home.R.string.live_subtitle_started_at,
                    (it * 1).toHoursAndMin()
                )
            } else {
                binding.linearOnLive.visibility = View.GONE

                // Zero or negative means the event has not started yet. The sign is flipped before
                // formatting, so -5400 is formatted as 5400 seconds until start.
                itemView.context.getString(
                    es.dratetor.tiivii.home.R.string.live_subtitle_to_start,
                    (it * -1).toHoursAndMin()
                )
            }

        } ?: run {
            binding.linearOnLive.visibility = View.GONE
            binding.timer.text = ""
        }
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {

        binding.let {
            // Both tags are hidden first, so a recycled cell only shows the tags that apply to
            // this content.
            it.contentTagView.visibility = View.GONE
            it.contentTagTVGView.visibility = View.GONE

            // The type tag appears for every type except VOD and UNKNOWN. The colours come from
            // styleConfig, and are passed as null when it is absent.
            if (content.type != ContentTypeModel.ViewModel.ContentType.VOD && content.type != ContentTypeModel.ViewModel.ContentType.UNKNOWN) {
                it.contentTagView.visibility = View.VISIBLE
                it.contentTagView.fillTag(
                    content.type, styleConfig?.tagTextColor, styleConfig?.tagBackgroundColor, false
                )
            } else {
                it.contentTagView.visibility = View.GONE
            }

            // The TVG tag is shown only when tags contains the exact string "TVG".
            if (content.tags.contains("TVG")) {
                it.contentTagTVGView.visibility = View.VISIBLE
                it.contentTagTVGView.fillTagTVG()
            }

        }

    }

    private fun handleOnClick(
        content: WidgetModel.ViewModel.Widget.Data.Content,
        action: HomeWidget.Action,
        actionHandler: Channel<HomeWidget.Action>,
    ) {
        // This cast throws ClassCastException unless the item's context is a LifecycleOwner.
        val owner = itemView.context as LifecycleOwner

        binding.cardViewContent.setOnClickListener {
            owner.lifecycleScope.launch {
                // The action supplied to bind is sent unchanged, so the caller decides what
                // tapping the card does.
                actionHandler.send(action)
            }
        }

        binding.buttonSeeContent.setOnClickListener {
            owner.lifecycleScope.launch {
                actionHandler.send(HomeWidget.Action.Detail(content))
            }
        }

    }

}
