/*
 * Leanback presenter that renders Option entries as focusable cards that always stay activated,
 * showing the label and an icon. onCreateViewHolder builds the card. onBindViewHolder sets the
 * label text and has Coil load the option's icon Int into the image view asynchronously. The
 * holder keeps the bound Option in a lateinit field that is set on every bind.
 */
package es.dratetor.tiivii.home.tv.presenter

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.home.tv.views.OptionCardView

/**
 * Presents [Option] items as cards with an icon and a label.
 */
class OptionCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val cardView: OptionCardView =
            object : OptionCardView(context) {
                // Cards always stay activated
                override fun setActivated(activated: Boolean) {
                    // The argument is ignored, so the card cannot be deactivated.
                    super.setActivated(true)
                }
            }

        cardView.apply {
            isActivated = true
            isFocusable = true // Hazlo focusable
            isFocusableInTouchMode = true
        }




        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Unchecked cast; any non-Option item throws ClassCastException.
        val option = (item as Option)

        (viewHolder as ViewHolder).content = option

        viewHolder.cardView.label.text = option.label
        val image = viewHolder.cardView.image
        // Coil takes the icon Int as the request data and loads it into the view after bind
        // returns.
        Coil.imageLoader(image.context).enqueue(
            ImageRequest.Builder(image.context).data(option.icon).target(image).build()
        )

    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder) {
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * The cast holds because onCreateViewHolder always passes an OptionCardView.
         */
        val cardView: OptionCardView = view as OptionCardView
        /**
         * Reading this before the first bind throws UninitializedPropertyAccessException.
         */
        lateinit var content: Option

    }
}
