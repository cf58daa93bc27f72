/*
 * Binds one content item to a circular cell that shows only a title and a banner image, and
 * forwards taps on the card to a shared action channel. bind fills the views and then sets the
 * click listener. The image is requested through Coil on the view's first pre-draw, once its size
 * is laid out.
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
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentCircularBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ContentCircularViewHolder(itemView: View, private val styleConfig: ViewModel.StyleConfig?) : RecyclerView.ViewHolder(itemView) {
    private val binding = CellContentCircularBinding.bind(itemView)

    fun bind(content: WidgetModel.ViewModel.Widget.Data.Content, action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        fillData(content)
        handleOnClick(action, actionHandler)
    }

    private fun fillData(content: WidgetModel.ViewModel.Widget.Data.Content) {
        binding.title.text = content.title

        loadImage(content)
    }

    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Clearing the drawable stops a recycled cell from showing the previous image. The
        // placeholder comes only from the Coil request, so with no banner URL the image stays
        // empty.
        binding.imgCardView.setImageDrawable(null)
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener at once limits it to a single run per bind.
                binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)

                val myHeightInDp = binding.imgCardView.height.toDp
                val myWidthInDp = binding.imgCardView.width.toDp

                // A missing banner or URL skips the request entirely.
                content.banner?.let {banner ->
                    banner.url?.let { url ->

                        val imageLoader = Coil.imageLoader(binding.imgCardView.context)

                        // No precision is set here, so the request uses Coil's default size
                        // handling.
                        val imageRequest =  ImageRequest.Builder(binding.imgCardView.context)
                            .data(url)
                            .target(binding.imgCardView)

                        imageRequest.placeholder(
                            itemView.context.getAttributeDrawable(
                                R.attr.placeholderDefault))

                        imageLoader.enqueue(imageRequest.build())
                    }
                }

                // Returning false cancels the current drawing pass.
                return false
            }
        })
    }

    private fun handleOnClick(action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        // The context must be a LifecycleOwner, or this cast throws.
        val lifecycleOwner = itemView.context as LifecycleOwner

        binding.cardViewContent.setOnClickListener {
            // The coroutine lets the suspending send wait for channel capacity without blocking
            // the click handler.
            lifecycleOwner.lifecycleScope.launch {
                actionHandler.send(action)
            }
        }
    }
}
