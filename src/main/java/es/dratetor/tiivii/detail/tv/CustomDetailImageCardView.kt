/*
 * A Leanback card that inflates an image, a title, a subtitle and an info strip into itself, and
 * exposes them as fields for a presenter to fill. Every constructor calls build() first, so those
 * child views exist before any other member runs. Only the constructor that takes a
 * CardViewFocusListener also stores that listener. Selecting the card changes the info strip's
 * colour between the theme accent and a fixed grey, and selecting it also notifies the listener.
 */
package es.dratetor.tiivii.detail.tv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.BaseCardView

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.detail.databinding.CustomCardDetailLayoutBinding

class CustomDetailImageCardView : BaseCardView {
    lateinit var focusListener : CardViewFocusListener
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var image: ImageView
    lateinit var infoCard: LinearLayout

    constructor(context: Context, focusListener: CardViewFocusListener) : super(context) {
        build()
        this.focusListener = focusListener
    }
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        build()
    }

    constructor(context: Context, attr: AttributeSet, style: Int) : super(context, attr, style) {
        build()
    }

    /**
     * Selected gives the colorAccent attribute and unselected gives gray_greened. focusListener is
     * read only when selected is true, so a card built through the AttributeSet constructors must
     * have it assigned before it is first selected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val attributeColor = context.getAttributeColor(R.attr.colorAccent)
        val color = ContextCompat.getColor(context, R.color.gray_greened)
        val backgroundColor  = if(!selected) color else attributeColor
        infoCard.setBackgroundColor(backgroundColor)
        if(selected)  focusListener.onFocus()
        super.setSelected(selected)
    }

    /**
     * Sizes are used as given, in pixels, and the params are assigned back so that the new size
     * takes effect.
     */
    fun setMainImageDimensions(width: Int, height: Int) {
        val lp = image.layoutParams as ConstraintLayout.LayoutParams
        lp.width = width
        lp.height = height
        // goneTopMargin applies when the image's top constraint target is GONE, so zeroing it
        // keeps the image flush in that case.
        lp.goneTopMargin = 0
        image.layoutParams = lp
    }

    private fun build() {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        // Passing true for attachToParent adds the inflated layout as children of this card, and
        // the binding's views are then copied into the lateinit fields.
        CustomCardDetailLayoutBinding.inflate(LayoutInflater.from(context), this, true).let {
            image = it.image
            title = it.title
            subtitle = it.subtitle
            infoCard = it.infoCard
        }
    }

    interface CardViewFocusListener{
        fun onFocus()
    }

}
