/*
 * Binds search result entries to SearchImageCardView cards in a Leanback row. onCreateViewHolder
 * builds a focusable card inside the nested ViewHolder. onBindViewHolder casts each item to a
 * SearchResultEntry, stores it on the holder, sets title and subtitle, fixes the image size and
 * asks Coil's shared loader to load the banner into the image view.
 */
package es.dratetor.tiivii.search.tv.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.search.model.Search

/**
 * This Presenter class presents a [SearchImageCardView] as a card in a row.
 */
class SearchPresenter : Presenter() {
    /**
     * Card image size in pixels; 400 by 225 is a 16:9 frame.
     */
    private val CARD_WIDTH = 400
    private val CARD_HEIGHT = 225

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context: Context = parent.getContext()
        val cardView = SearchImageCardView(context)
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Every adapter item must be a SearchResultEntry, or this cast throws ClassCastException.
        val entry = item as Search.ViewModel.SearchResult.SearchResultEntry

        with(viewHolder as ViewHolder) {
            content = entry
            cardView.title.text = entry.title
            cardView.subtitle.text = entry.subtitle
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)

            // The request is enqueued even without a banner URL
            entry.banner?.url.run {
                val loader = Coil.imageLoader(cardView.image.context)
                val request = ImageRequest.Builder(cardView.image.context)
                    .data(this)
                    .target(cardView.image)
                    .build()
                loader.enqueue(request)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder) {
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        lateinit var content: Search.ViewModel.SearchResult.SearchResultEntry
        /**
         * The cast needs the holder's view to be a SearchImageCardView, which onCreateViewHolder
         * provides.
         */
        val cardView: SearchImageCardView = view as SearchImageCardView
    }

}
