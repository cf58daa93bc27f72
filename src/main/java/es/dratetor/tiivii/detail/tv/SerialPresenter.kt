/*
 * Leanback presenter that builds focusable image cards for serial content items. It fills each
 * card with a title, a subtitle and a banner that Coil loads asynchronously. The click and focus
 * callbacks live on the presenter and are shared by every card it creates. A card calls whatever
 * callback is stored when the event happens, or nothing if none has been set.
 */
package es.dratetor.tiivii.detail.tv

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.core.content.model.SerialContentModel

class SerialPresenter : Presenter() {

    private var listener: ((SerialContentModel.ViewModel.SerialContent) -> Unit)? = null
    fun setOnItemClickListener(listener: (SerialContentModel.ViewModel.SerialContent) -> Unit) {
        this.listener = listener
    }

    private var focusListener: (() -> Unit)? = null
    fun setFocusListener(listener: () -> Unit) {
        focusListener = listener
    }

    /**
     * The 320 by 180 size keeps a 16:9 ratio, since 320 / 16 = 180 / 9 = 20.
     */
    private val CARD_WIDTH = 320
    private val CARD_HEIGHT = 180


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        // The focus listener is read when focus arrives, so setting it after cards exist still
        // takes effect.
        val cardView = CustomDetailImageCardView(context, object : CustomDetailImageCardView.CardViewFocusListener {
            override fun onFocus() {
                focusListener?.invoke()
            }
        })
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {

        // Bindea los datos del video a las vistas del CardView
        val videoContent = item as? SerialContentModel.ViewModel.SerialContent
        // Items of any other type are skipped, which leaves the card showing whatever it was last
        // bound to.
        if (videoContent != null) {
            // The cast relies on every view coming from onCreateViewHolder.
            val cardView = viewHolder?.view as CustomDetailImageCardView
            cardView.title.text = videoContent.title
            cardView.subtitle.text = videoContent.subtitle
            cardView.subtitle.text = videoContent.subtitle

            // Fija el tamaño de la imagen principal
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)

            // A missing banner gives null data to the request.
            val imageUrl: String? = videoContent.banner?.url
            Coil.imageLoader(cardView.image.context).let { imageLoader ->
                imageLoader.enqueue(
                    ImageRequest.Builder(cardView.image.context)
                        .data(imageUrl)
                        .target(cardView.image)
                        .build()
                )
            }

            // The click handler is replaced on every bind, so a recycled card reports the item it
            // currently shows.
            cardView.setOnClickListener { listener?.invoke(videoContent) }

        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
