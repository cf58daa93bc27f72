/*
 * Binds one content item into a poster card: title, an optional type tag and "TVG" tag, a poster
 * image loaded with Coil, and a click that forwards a widget action. bind fills the data first,
 * then wires the click. The image request is deferred to the image view's next pre-draw, once
 * layout has given it a size. On click, the given action is sent into a shared Channel from the
 * item context's lifecycle scope, so whoever reads that channel gets the action.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentPosterBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * When styleConfig is null, fillTag receives null tag colours.
 */
class ContentPosterViewHolder(itemView: View, private val styleConfig: ViewModel.StyleConfig?) : RecyclerView.ViewHolder(itemView) {

    private val binding = CellContentPosterBinding.bind(itemView)

    fun bind(
        content: WidgetModel.ViewModel.Widget.Data.Content,
        action: HomeWidget.Action,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        fillData(content)
        handleOnClick(action, actionHandler)
    }

    private fun fillData(content: WidgetModel.ViewModel.Widget.Data.Content) {
        binding.title.text = content.title
        setTags(content)
        loadImage(content)
    }

    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Each bind adds a listener that removes itself on its first pre-draw, so each one fires
        // once, after layout.
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                @Suppress("UNUSED_VARIABLE") val finalHeight = binding.imgCardView.height.toDp
                @Suppress("UNUSED_VARIABLE") val finalWidth = binding.imgCardView.width.toDp

                // If there is no poster URL, no request is made and the placeholder is shown.
                content.poster?.url?.let { url ->
                    val imageLoader = Coil.imageLoader(binding.imgCardView.context)
                    val request = ImageRequest.Builder(binding.imgCardView.context)
                        .data(url)
                        .target(binding.imgCardView)
                        .placeholder(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                        .build()
                    imageLoader.enqueue(request)
                } ?: binding.imgCardView.setImageDrawable(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                // Returning false cancels the current drawing pass, so this frame is not drawn
                // before the request or placeholder has been set.
                return false
            }
        })
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Both tags are hidden first because a recycled holder keeps the previous item's
        // visibility; the checks below only turn one back on.
        binding.contentTagView.visibility = View.GONE
        binding.contentTagTVGView.visibility = View.GONE
        // Any type other than VOD or UNKNOWN gets a type tag. The TVG tag below is checked
        // separately, so an item can show both.
        if (content.type != ContentTypeModel.ViewModel.ContentType.VOD && content.type != ContentTypeModel.ViewModel.ContentType.UNKNOWN) {
            binding.contentTagView.visibility = View.VISIBLE
            binding.contentTagView.fillTag(content.type, styleConfig?.tagTextColor, styleConfig?.tagBackgroundColor, false)
        } else {
            binding.contentTagView.visibility = View.GONE
        }

        if (content.tags.contains("TVG")) {
            binding.contentTagTVGView.visibility = View.VISIBLE
            binding.contentTagTVGView.fillTagTVG()
        }
    }

    private fun handleOnClick(action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        // The cast requires the item view's context to be a LifecycleOwner, such as the hosting
        // activity; any other context throws ClassCastException.
        val lifeCycleOwner = itemView.context as LifecycleOwner
        binding.cardViewContent.setOnClickListener {
            // send can suspend, so it runs in a coroutine tied to that lifecycle, which is
            // cancelled when the owner is destroyed.
            lifeCycleOwner.lifecycleScope.launch {
                actionHandler.send(action)
            }
        }
    }
}
