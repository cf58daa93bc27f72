/*
 * Displays one news content item in a RecyclerView cell. bind fills in the title, subtitle,
 * publish date, type and TVG tags and a banner image, then sets the card's click. The text fields
 * are copied straight from the content, and the tag views are reset before each fill because
 * holders are recycled. The image request is deferred to the image view's next pre-draw pass. A
 * click sends the bound action into the channel from a coroutine in the lifecycle scope of the
 * item view's context.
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
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentNewsBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class ContentNewsViewHolder(
    itemView: View,
    private val styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellContentNewsBinding = CellContentNewsBinding.bind(itemView)


    /**
     * Called for each bind. The content is applied first, then the card's click listener is
     * replaced with one that carries this action.
     */
    fun bind(
        content: WidgetModel.ViewModel.Widget.Data.Content,
        action: HomeWidget.Action,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        fillData(content)
        handleOnClick(action = action, actionHandler = actionHandler)
    }


    private fun fillData(
        content: WidgetModel.ViewModel.Widget.Data.Content
    ) {
        binding.title.text = content.title
        // The subtitle and publish date are shown exactly as the content holds them, with no
        // formatting here.
        binding.subtitle.text = content.subtitle
        binding.textPublished.text = content.publishDate
        setTags(content)
        loadImage(content)
    }



    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Unlike the live cell, this one clears the image only inside onPreDraw, so a recycled
        // cell can show the previous image until that pass runs.
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener unregisters itself so it runs once for this bind. The next bind
                    // adds its own.
                    binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                    binding.imgCardView.height.toDp
                    binding.imgCardView.width.toDp

                    // The image view is cleared first; with no banner or no url, nothing is
                    // loaded and it stays empty.
                    binding.imgCardView.setImageDrawable(null)
                    content.banner?.let { banner ->
                        banner.url?.let { url ->
                            val imgCardView = binding.imgCardView
                            val imageLoader = Coil.imageLoader(imgCardView.context)
                            val builder = ImageRequest.Builder(imgCardView.context)
                                .data(url)
                                .target(imgCardView)
                            // EXACT asks Coil for an image that matches the view's size. The
                            // themed placeholder shows while the request is in flight.
                            builder.precision(Precision.EXACT)
                            builder.placeholder(
                                itemView.context.getAttributeDrawable(
                                    es.dratetor.tiivii.app.R.attr.placeholderDefault
                                )
                            )
                            imageLoader.enqueue(builder.build())
                        }
                    }
                    // Returning false skips drawing this frame, and the view is drawn on the
                    // following pass.
                    return false
                }
            }
        )
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {

        // Both tags are reset to hidden, so tags from the previous item do not carry over.
        binding.contentTagView.visibility = View.GONE
        binding.contentTagTVGView.visibility = View.GONE

        // A type tag is shown for every type except VOD and UNKNOWN. With no styleConfig, fillTag
        // receives null colors.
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


        // The TVG tag appears only when the tags list contains exactly the string TVG.
        if (content.tags.contains("TVG")) {
            binding.contentTagTVGView.visibility = View.VISIBLE
            binding.contentTagTVGView.fillTagTVG()
        }

    }


    /**
     * The item view's context must be a LifecycleOwner for this cast to succeed.
     */
    private fun handleOnClick(action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        (itemView.context as LifecycleOwner).let { owner ->
            binding.cardViewContent.setOnClickListener {
                // The send runs in the owner's lifecycle scope and suspends until the channel
                // accepts the action.
                owner.lifecycleScope.launch {
                    actionHandler.send(action)
                }
            }
        }
    }

}
