/*
 * Builds a focusable Leanback card whose children come from an inflated layout binding. It keeps
 * references to the image, title, subtitle, progress bar, rating views, content tag and info panel
 * so callers can fill them in. Selecting the card recolours the info panel, and the image size can
 * be set for each card.
 */
package es.dratetor.tiivii.home.tv.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.BaseCardView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView
import es.dratetor.tiivii.home.databinding.CustomCardLayoutBinding

open class CustomImageCardView : BaseCardView {
    lateinit var image: ImageView
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var progress: ProgressBar
    lateinit var rate: RatingBar
    lateinit var ribbonRate: TextView
    lateinit var contentTag: ContentTagView
    lateinit var infoCard: LinearLayout

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, style: Int) : super(context, attr, style)

    /**
     * Runs inside whichever constructor is used, right after the superclass constructor, so every
     * lateinit view is assigned before any caller can reach it.
     */
    init {
        build()
    }
    
    private fun build() {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true

        // Attaching to this card makes the layout's views its children. The binding is kept only
        // long enough to copy its views into the fields.
        val binding = CustomCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        image = binding.image
        title = binding.title
        subtitle = binding.subtitle
        progress = binding.progress
        rate = binding.rate
        ribbonRate = binding.rating
        contentTag = binding.contentTag
        infoCard = binding.infoCard
    }

    /**
     * A selected card paints its info panel with the theme's colorAccent, and an unselected one
     * uses the gray_greened colour. Both colours are looked up again on every call.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val color = context.getAttributeColor(R.attr.colorAccent)
        val defColor = ContextCompat.getColor(context, R.color.gray_greened)
        infoCard.setBackgroundColor(if (selected) color else defColor)
        super.setSelected(selected)
    }

    open fun setMainImageDimensions(width: Int, height: Int) {
        // The cast assumes the image sits inside a ConstraintLayout and throws ClassCastException
        // otherwise. Setting goneTopMargin to zero removes the top margin that applies when the
        // image's top anchor is gone, and reassigning the params applies the new size.
        val lp: ConstraintLayout.LayoutParams = image.layoutParams as ConstraintLayout.LayoutParams
        lp.width = width
        lp.height = height
        lp.goneTopMargin = 0
        image.layoutParams = lp
    }
}
