/*
 * Binds one content item into a "continue watching" style card: title, optional type and "TVG"
 * tags, a banner image loaded with Coil, a progress bar and a click that forwards a widget action.
 * fillData sets the text and tags, schedules the image for the next pre-draw, and then resets and
 * sets the progress bar. handleOnClick replaces the card's click listener on each bind. A click
 * sends the action into the shared Channel from the context's lifecycle scope.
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
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentProgressBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * styleConfig is a public var, so a new value takes effect on the next bind, when setTags reads
 * the tag colours from it.
 */
class ContentProgressViewHolder(itemView: View, var styleConfig: ViewModel.StyleConfig?) : RecyclerView.ViewHolder(itemView) {

    private val cellBinding = CellContentProgressBinding.bind(itemView)

    fun bind(
        content: WidgetModel.ViewModel.Widget.Data.Content,
        action: HomeWidget.Action,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        fillData(content)
        handleOnClick(action, actionHandler)
    }

    private fun fillData(content: WidgetModel.ViewModel.Widget.Data.Content) {
        cellBinding.title.text = content.title
        setTags(content)
        loadImage(content)

        // The bar is reset before applying the value so a recycled cell never keeps old progress:
        // if the previous item showed 40 and the new one has null progress, the bar shows 0.
        cellBinding.progress.progress = 0
        content.progress?.let { value -> cellBinding.progress.progress = value }
    }

    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Content) {
        cellBinding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener inside its own callback makes it fire once per bind, after
                // layout has measured the image view.
                cellBinding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                @Suppress("UNUSED_VARIABLE") val finalHeight = cellBinding.imgCardView.height.toDp
                @Suppress("UNUSED_VARIABLE") val finalWidth = cellBinding.imgCardView.width.toDp

                // This cell shows the banner image, not the poster. If there is no URL, nothing is
                // requested and the placeholder is shown.
                content.banner?.url?.let { url ->
                    val imageLoader = Coil.imageLoader(cellBinding.imgCardView.context)
                    val request = ImageRequest.Builder(cellBinding.imgCardView.context)
                        .data(url)
                        .target(cellBinding.imgCardView)
                        .precision(Precision.EXACT)
                        .placeholder(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                        .build()
                    imageLoader.enqueue(request)
                } ?: cellBinding.imgCardView.setImageDrawable(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                // Returning false cancels the current drawing pass, so no frame is drawn before
                // the request or placeholder is in place.
                return false
            }
        })
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Both tags start hidden because the holder is reused; only VOD and UNKNOWN types stay
        // without a type tag.
        cellBinding.contentTagView.visibility = View.GONE
        cellBinding.contentTagTVGView.visibility = View.GONE
        if (content.type != ContentTypeModel.ViewModel.ContentType.VOD && content.type != ContentTypeModel.ViewModel.ContentType.UNKNOWN) {
            cellBinding.contentTagView.visibility = View.VISIBLE
            cellBinding.contentTagView.fillTag(content.type, styleConfig?.tagTextColor, styleConfig?.tagBackgroundColor, false)
        } else {
            cellBinding.contentTagView.visibility = View.GONE
        }

        if (content.tags.contains("TVG")) {
            cellBinding.contentTagTVGView.visibility = View.VISIBLE
            cellBinding.contentTagTVGView.fillTagTVG()
        }
    }

    private fun handleOnClick(action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        // The item view's context must be a LifecycleOwner, or this cast throws; send runs in its
        // lifecycle scope because it can suspend.
        val lifeCycleOwner = itemView.context as LifecycleOwner
        cellBinding.cardViewContent.setOnClickListener {
            lifeCycleOwner.lifecycleScope.launch {
                actionHandler.send(action)
            }
        }
    }
}
