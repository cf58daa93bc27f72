/*
 * Radio button restyled as a selectable node label with no radio circle, centered text and
 * selector-driven colors. All three constructors call init, so the styling applies whether the
 * view is inflated from XML or created in code.
 */
package es.dratetor.tiivii.catalogue.mobile.catalogue_old.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.core.widget.TextViewCompat
import com.google.android.material.radiobutton.MaterialRadioButton
import es.dratetor.tiivii.app.mobile.utils.extensions.getDrawable
import es.dratetor.tiivii.catalogue.R

class NodeRadioButton : MaterialRadioButton {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // With no button drawable, the checked state is shown only through the background and
        // text-color selectors.
        setButtonDrawable(null)
        textAlignment = TEXT_ALIGNMENT_CENTER
        elevation = 2.0f
        background = getDrawable(R.drawable.node_selector_color)
        TextViewCompat.setTextAppearance(this, es.dratetor.tiivii.app.R.style.TextNodeName)
        // This comes after setTextAppearance so the selector color replaces any text color the
        // style sets.
        setTextColor(ContextCompat.getColorStateList(context, R.color.node_selector_text_color))
        // Applies 8 px to every side; NodeTreeHandler.addChildrenNode later overrides this with
        // its own padding.
        setPadding(8)
    }
}
