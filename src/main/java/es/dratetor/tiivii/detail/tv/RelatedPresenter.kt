/*
 * A Leanback presenter that turns RelatedContent items into CustomDetailImageCardView cards whose
 * image is 320 by 180 pixels, loading the banner with Coil. The click and focus callbacks live on
 * the presenter and are read only when the event fires, so setting them later also affects cards
 * already created. Each card forwards its selection to focusListener and its click to listener,
 * along with the item bound to it.
 */
package es.dratetor.tiivii.detail.tv

import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import coil.Coil
import coil.request.ImageRequest

import es.dratetor.tiivii.core.content.model.RelatedContentModel.ViewModel.RelatedContent

class RelatedPresenter : Presenter() {
    private var focusListener: (() -> Unit)? = null
    private var listener: ((RelatedContent) -> Unit)? = null
    private val CARD_WIDTH = 320
    private val CARD_HEIGHT = 180

    fun setOnItemClickListener(listener: (relatedContent: RelatedContent) -> Unit){
        this.listener = listener
    }

    fun setFocusListener(listener: () -> Unit){
        focusListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        // Using the listener constructor sets the card's focusListener, which its setSelected
        // needs when the card becomes selected.
        val publishCardView = CustomDetailImageCardView(parent.context, object : CustomDetailImageCardView.CardViewFocusListener{
            override fun onFocus() {
                focusListener?.invoke()
            }
        })
        publishCardView.isFocusable = true
        publishCardView.isFocusableInTouchMode = true
        return ViewHolder(publishCardView)
    }

    /**
     * Items that are not RelatedContent are skipped, leaving the card showing whatever was bound
     * before.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
         (item as? RelatedContent)?.let { content ->
             (viewHolder?.view as CustomDetailImageCardView).run {
                 title.text =content.title
                 subtitle.text =content.subtitle
                 setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)

                 content.banner?.url.let {
                     Coil.imageLoader(image.context).enqueue(ImageRequest.Builder(image.context)
                         .data(it)
                         .target(image)
                         .build())
                 }

                 // The click handler is replaced on every bind, so a reused card reports the
                 // content it currently shows.
                 setOnClickListener {
                     listener?.invoke(content)
                 }
             }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
