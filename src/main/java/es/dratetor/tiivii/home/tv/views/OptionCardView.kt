/*
 * Builds a focusable Leanback card holding an image and a text label from an inflated layout, and
 * lets callers resize the image.
 */
package es.dratetor.tiivii.home.tv.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import es.dratetor.tiivii.home.databinding.OptionCardLayoutBinding

open class OptionCardView : BaseCardView {
    lateinit var image: ImageView
    lateinit var label: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, style: Int) : super(context, attr, style)

    init {
        build()
    }
    
    private fun build() {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true

        // Inflates the layout straight into this card and keeps only the image and the label.
        val binding = OptionCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        image = binding.image
        label = binding.label
    }

    fun setMainImageDimensions(width: Int, height: Int) {
        // Uses plain ViewGroup params, so it works under any parent layout. Setting them back on
        // the image applies the new width and height.
        val lp: ViewGroup.LayoutParams = image.getLayoutParams()
        lp.width = width
        lp.height = height
        image.setLayoutParams(lp)
    }
}
