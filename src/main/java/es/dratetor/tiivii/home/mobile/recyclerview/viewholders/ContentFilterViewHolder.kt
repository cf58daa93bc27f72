/*
 * Fills one filter cell from a Widget_2 model and wires its click. The title is set immediately,
 * while the image and background colour are applied in a one-shot pre-draw listener that runs once
 * the card has been measured. A click on the card posts an OpenFilter action carrying the same
 * model to the caller's channel. bind must be called each time the holder is reused, since it
 * registers a new pre-draw listener and replaces the click listener.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.viewholders

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentFilterBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ContentFilterViewHolder(itemView: View,
                              private val styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Created once per holder and reused across every bind call.
     */
    private val binding = CellContentFilterBinding.bind(itemView)

    fun bind(
        content: WidgetModel.ViewModel.Widget.Data.Widget_2,
        actionHandler: Channel<HomeWidget.Action>,
    ){
        fillData(content)
        handleOnClick(content,actionHandler)
    }

    private fun fillData(content: WidgetModel.ViewModel.Widget.Data.Widget_2) {
        binding.title.text = content.title
        loadImage(content)
    }

    private fun loadImage(content: WidgetModel.ViewModel.Widget.Data.Widget_2) {

        // Load once the view has been measured
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing itself first keeps the load to a single run per bind; without it every
                // later frame would enqueue the request again.
                binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)
                val height = binding.imgCardView.height.toDp
                val width = binding.imgCardView.width.toDp

                // With no image URL the drawable is cleared, so a recycled cell does not keep the
                // previous item's picture.
                content.image?.url?.let {
                    binding.imgCardView.context.imageLoader.enqueue(
                        ImageRequest.Builder(binding.imgCardView.context)
                            .data(it)
                            .target(binding.imgCardView)
                            .placeholder(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                            .build()
                    )
                } ?: binding.imgCardView.setImageDrawable(null)

                content.color?.let {
                     // Color.parseColor accepts forms such as "#RRGGBB" and throws
                     // IllegalArgumentException for strings it cannot parse; a null colour falls
                     // back to transparent.
                     binding.imgCardView.setBackgroundColor(Color.parseColor(it))
                } ?: binding.imgCardView.setBackgroundColor(Color.TRANSPARENT)

                // Returning false cancels the current drawing pass.
                return false
            }
        })

    }

    private fun handleOnClick(
        content: WidgetModel.ViewModel.Widget.Data.Widget_2,
        actionHandler: Channel<HomeWidget.Action>
    ) {
        // This cast throws ClassCastException unless the item's context is a LifecycleOwner.
        val owner = itemView.context as LifecycleOwner

        binding.cardViewContent.setOnClickListener {
            // The coroutine is tied to the owner's lifecycle, so a send that is still suspended is
            // cancelled when the owner is destroyed.
            owner.lifecycleScope.launch {
                actionHandler.send(HomeWidget.Action.OpenFilter(widget = content))
            }
        }
    }

}
