/*
 * Leanback presenter that turns UiContent items into focusable cards that always stay activated.
 * onCreateViewHolder builds a card once. onBindViewHolder fills it for each item: title, subtitle,
 * the banner image loaded by Coil, and a progress bar through handleProgress. When the tenant
 * config enables ratings, it also fills a type tag, a star rating and a score ribbon with one
 * decimal place; otherwise it hides those views. The holder stores the bound content in a lateinit
 * field that is set on every bind.
 */
package es.dratetor.tiivii.home.tv.presenter

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.toPx
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.home.tv.navigation.UiContent
import es.dratetor.tiivii.home.tv.views.CustomImageCardView

/**
 * Presents [UiContent] items as image cards with title, subtitle, rating and progress.
 */
class CardPresenter : Presenter() {
    /**
     * Card image size before toPx conversion; 320 by 180 keeps a 16:9 ratio.
     */
    private val CARD_WIDTH = 320
    private val CARD_HEIGHT = 180

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val cardView: CustomImageCardView =
            object : CustomImageCardView(context) {
                // Cards always stay activated
                override fun setActivated(activated: Boolean) {
                    // The argument is ignored, so the framework can never turn off the activated
                    // state.
                    super.setActivated(true)
                }
            }

        cardView.apply {
            isActivated = true
        }

        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Unchecked cast, so an item of any other type throws ClassCastException.
        val content = (item as UiContent)

        (viewHolder as ViewHolder).content = content.content
        viewHolder.cardView.setMainImageDimensions(CARD_WIDTH.toPx, CARD_HEIGHT.toPx)

        viewHolder.cardView.title.text = content.content.title
        viewHolder.cardView.subtitle.text = content.content.subtitle

        val imageData = content.content.banner?.url
        val image = viewHolder.cardView.image
        // The request is queued and runs asynchronously, so the image fills in after bind returns.
        Coil.imageLoader(image.context).enqueue(
            ImageRequest.Builder(image.context).data(imageData).target(image).build()
        )
        handleProgress(viewHolder, content.content)
        // A null or false flag takes the else branch.
        if(TenantHandler.CoreConfig(viewHolder.cardView.context).configContent.enableRatings == true){
            viewHolder.cardView.contentTag.fillTag(content.content.type,null,null, false)
            viewHolder.cardView.rate.rating = content.content.score.toFloat()
            // Uses the default locale, so a score of 7.46 shows as "7.5", or "7,5" in locales with
            // a comma separator.
            viewHolder.cardView.ribbonRate.text = "%.1f".format(content.content.score)
        }
        else{
            // GONE removes these views from the layout instead of leaving empty space.
            viewHolder.cardView.rate.visibility = View.GONE
            viewHolder.cardView.ribbonRate.visibility = View.GONE
            viewHolder.cardView.contentTag.visibility = View.GONE
        }
    }

    private fun handleProgress(
        viewHolder: ViewHolder,
        content: WidgetModel.ViewModel.Widget.Data.Content
    ) {
        // Zero, negative or null progress hides the bar.
        content.progress?.let { progress ->
            if (progress > 0) {
                // The value is set before the bar is made visible, so it never shows a stale value
                // from a recycled card.
                viewHolder.cardView.progress.progress = progress
                viewHolder.cardView.progress.visibility = View.VISIBLE
            } else {
                viewHolder.cardView.progress.visibility = View.GONE
            }
        } ?: run {
            viewHolder.cardView.progress.visibility = View.GONE
        }
    }


    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder) {
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * The cast holds because onCreateViewHolder always passes a CustomImageCardView.
         */
        val cardView: CustomImageCardView = view as CustomImageCardView
        /**
         * Set in onBindViewHolder; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var content: WidgetModel.ViewModel.Widget.Data.Content
    }
}
