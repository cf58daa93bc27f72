/*
 * Fills a standard banner card in a RecyclerView from one content item: it sets the title, shows
 * the type and TVG tags, and loads the banner image with Coil after the image view is laid out.
 * Each click on the card sends the given action into a channel. bind must run for every item shown
 * by a recycled holder, because each step first clears or hides what the earlier item set. A cast
 * to LifecycleOwner ties click handling to the context's lifecycle.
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
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel
import es.dratetor.tiivii.home.databinding.CellContentBannerBinding

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ContentBannerViewHolder(
    itemView: View, private val styleConfig: ViewModel.StyleConfig?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The binding is looked up once and shared by all later binds of this holder.
     */
    private val binding = CellContentBannerBinding.bind(itemView)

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
        // The old drawable is dropped at once so a reused cell doesn't flash the earlier banner.
        binding.imgCardView.setImageDrawable(null)
        binding.imgCardView.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener is unregistered on its first call, so exactly one request is made
                // per bind.
                binding.imgCardView.viewTreeObserver?.removeOnPreDrawListener(this)
                val height = binding.imgCardView.height.toDp
                val width = binding.imgCardView.width.toDp
                // Without a banner URL the image view stays empty.
                content.banner?.url?.let { url ->
                    val imageLoader = Coil.imageLoader(binding.imgCardView.context)
                    // Coil sizes the decode exactly to the image view, and the themed placeholder
                    // fills the gap while loading.
                    val request = ImageRequest.Builder(binding.imgCardView.context).data(url)
                        .target(binding.imgCardView).precision(Precision.EXACT)
                        .placeholder(itemView.context.getAttributeDrawable(R.attr.placeholderDefault))
                        .build()
                    imageLoader.enqueue(request)
                }
                // False skips the current draw so the next pass can draw the laid-out view.
                return false
            }
        })
    }

    private fun setTags(content: WidgetModel.ViewModel.Widget.Data.Content) {
        // Hiding both tags up front keeps a reused cell from showing tags that belong to another
        // item.
        binding.contentTagView.visibility = View.GONE
        binding.contentTagTVGView.visibility = View.GONE

        // Only types other than VOD and UNKNOWN get a type tag, for example VOD gives none, and
        // missing styleConfig colors reach fillTag as null.
        if (content.type != ContentTypeModel.ViewModel.ContentType.VOD && content.type != ContentTypeModel.ViewModel.ContentType.UNKNOWN) {
            binding.contentTagView.visibility = View.VISIBLE
            binding.contentTagView.fillTag(
                content.type,
                styleConfig?.tagTextColor,
                styleConfig?.tagBackgroundColor,
                false
            )
        } else {
            binding.contentTagView.visibility = View.GONE
        }

        // This check uses the tags list alone and is case-sensitive.
        if (content.tags.contains("TVG")) {
            binding.contentTagTVGView.visibility = View.VISIBLE
            binding.contentTagTVGView.fillTagTVG()
        }
    }

    private fun handleOnClick(action: HomeWidget.Action, actionHandler: Channel<HomeWidget.Action>) {
        // A context that is not a LifecycleOwner makes this cast throw on bind.
        val lifeCycleOwner = itemView.context as LifecycleOwner
        binding.cardViewContent.setOnClickListener {
            // The send runs in the lifecycle scope because it can suspend, and it stops if the
            // lifecycle ends.
            lifeCycleOwner.lifecycleScope.launch {
                actionHandler.send(action)
            }
        }
    }
}
