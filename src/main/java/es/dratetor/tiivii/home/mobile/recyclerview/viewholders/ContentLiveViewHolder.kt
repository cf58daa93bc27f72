/*
 * Displays one live content item in a RecyclerView cell. bind fills in the title, a start-time
 * subtitle, the type and TVG tags and a banner image, then sets the card's click. Holders are
 * recycled, so each fill step first resets its views before applying the new content. The banner
 * loads through Coil's shared image loader, but only on the image view's next pre-draw pass. A
 * click sends the action passed to bind into the channel, from a coroutine in the lifecycle scope
 * of the item view's context.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Precision
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.toHoursAndMin
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.databinding.CellContentLiveBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class ContentLiveViewHolder(
    itemView: View,
    private val styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {


    private val binding: CellContentLiveBinding = CellContentLiveBinding.bind(itemView)


    /**
     * Runs on every bind of a recycled holder. The views are filled first, then the click listener
     * is replaced, so nothing from the previous content remains.
     */
    fun bind(
        content: WidgetModel.ViewModel.Widget.Data.Content,
        action: HomeWidget.Action,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        fillData(content = content)
        handleOnClick(action = action, actionHandler = actionHandler)
    }


    private fun fillData(content: WidgetModel.ViewModel.Widget.Data.Content) {
        binding.title.text = content.title
        fillSubtitle(content)
        setTags(content)
        loadImage(content)
    }



    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // The image is cleared at bind time, not inside onPreDraw, so a recycled cell never shows
        // the previous item's image while it waits for the pre-draw pass.
        binding.imgCardView.setImageDrawable(null)
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself, so it fires only once per bind. Each bind
                    // registers a fresh one.
                    binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                    binding.imgCardView.height.toDp
                    binding.imgCardView.width.toDp
                    // With no banner or no url, no request is made and the image view stays
                    // empty.
                    content.banner?.let { banner ->
                        banner.url?.let { url ->
                            val imgCardView = binding.imgCardView
                            val imageLoader = Coil.imageLoader(imgCardView.context)
                            val builder = ImageRequest.Builder(imgCardView.context)
                                .data(url)
                                .target(imgCardView)
                            // EXACT asks Coil for an image that matches the target size. The
                            // placeholder is resolved from a theme attribute and shows until the
                            // request finishes.
                            builder.precision(Precision.EXACT)
                            builder.placeholder(
                                itemView.context.getAttributeDrawable(
                                    es.dratetor.tiivii.app.R.attr.placeholderDefault
                                )
                            )
                            imageLoader.enqueue(builder.build())
                        }
                    }
                    // Returning false cancels this drawing pass, so the cell is drawn on a later
                    // pass.
                    return false
                }
            }
        )
    }


    private fun fillSubtitle(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // When secondsSinceStart is null, the subtitle is left empty.
        binding.subtitle.text = ""
        content.secondsSinceStart()?.let { seconds ->
            Log.d(TAG, "fillSubtitle: Seconds since start -> $seconds")
            // A positive count means the event has started. Zero or a negative count takes the
            // to-start text with the sign flipped, so -90 is formatted as 90.
            binding.subtitle.text = if (seconds > 0) itemView.context.getString(R.string.live_subtitle_started_at, seconds.toHoursAndMin())
            else itemView.context.getString(R.string.live_subtitle_to_start, (seconds * -1).toHoursAndMin())
        }
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {

        // Both tags are hidden first, so a recycled cell keeps neither tag from its previous item.
        binding.contentTagView.visibility = View.GONE
        binding.contentTagTVGView.visibility = View.GONE

        // Every type other than VOD and UNKNOWN gets a type tag. If styleConfig is null, null
        // colors are passed to fillTag.
        if (content.type != ContentTypeModel.ViewModel.ContentType.VOD && content.type != ContentTypeModel.ViewModel.ContentType.UNKNOWN) {
            binding.contentTagView.visibility = View.VISIBLE
            binding.contentTagView.fillTag(
                content.type,
                styleConfig?.tagTextColor,
                styleConfig?.tagBackgroundColor,
                false
            )
        }else{
            binding.contentTagView.visibility = View.GONE
        }


        // The check is an exact, case-sensitive match on the string TVG in the tags list.
        if (content.tags.contains("TVG")) {
            binding.contentTagTVGView.visibility = View.VISIBLE
            binding.contentTagTVGView.fillTagTVG()
        }

    }


    /**
     * The cast requires the item view's context to be a LifecycleOwner. The listener set here
     * replaces the one from the previous bind.
     */
    private fun handleOnClick(action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        (itemView.context as LifecycleOwner).let { owner ->
            binding.cardViewContent.setOnClickListener {
                // The coroutine is cancelled with the owner's lifecycle, and send suspends until
                // the channel takes the action.
                owner.lifecycleScope.launch {
                    actionHandler.send(action)
                }
            }
        }
    }


}
