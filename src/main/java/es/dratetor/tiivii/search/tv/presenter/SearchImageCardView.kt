/*
 * Card view for search results built on Leanback's BaseCardView. Every constructor leads to the
 * init block, which inflates SearchCardLayoutBinding into the card and keeps its image, title,
 * subtitle and info panel in lateinit fields. Presenters then fill the text and size the image.
 * Selection recolors the info panel between the theme accent and a fixed gray.
 */
package es.dratetor.tiivii.search.tv.presenter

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
import es.dratetor.tiivii.search.databinding.SearchCardLayoutBinding

open class SearchImageCardView : BaseCardView {

    lateinit var image: ImageView
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var infoCard: LinearLayout

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, style: Int) : super(context, attr, style)

    /**
     * Init blocks run after the super call of each secondary constructor, so the lateinit views
     * are set before any caller can reach them.
     */
    init {
        build()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The accent comes from a theme attribute, while the unselected gray is a fixed color
        // resource.
        val colorAccent = context.getAttributeColor(R.attr.colorAccent)
        val colorGray = ContextCompat.getColor(context, R.color.gray_greened)
        val color =
            if (selected) {
                colorAccent
            } else {
                colorGray
            }

        infoCard.setBackgroundColor(color)
        super.setSelected(selected)
    }

    open fun setMainImageDimensions(width: Int, height: Int) {
        // The cast requires the image's parent in the inflated layout to be a ConstraintLayout.
        // Setting goneTopMargin to 0 removes the top margin used when the view above is GONE.
        val lp = image.layoutParams as ConstraintLayout.LayoutParams
        lp.width = width
        lp.height = height
        lp.goneTopMargin = 0
        image.layoutParams = lp
    }

    private fun build() {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        // Passing true attaches the inflated layout directly as a child of this card.
        val binding = SearchCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        image = binding.image
        title = binding.title
        subtitle = binding.subtitle
        infoCard = binding.infoCard
    }
}
