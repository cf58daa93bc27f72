/*
 * Radio button drawn as a centred, slightly raised tile for picking a language, with the checked
 * state shown only through selector background and text colors. Every constructor runs the same
 * init, so the styling holds whether the view is created in code or inflated from XML.
 */
package es.dratetor.tiivii.user.mobile.login.utils

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.radiobutton.MaterialRadioButton
import es.dratetor.tiivii.user.R

class LangRadio : MaterialRadioButton {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        init()
    }

    private fun init() {
        // Removing the button drawable hides the radio circle.
        buttonDrawable = null
        textAlignment = TEXT_ALIGNMENT_CENTER
        elevation = 2f
        background = getDrawable(R.drawable.item_selector_color)
        // The text appearance is applied before setTextColor because it can set a text color
        // itself, which would otherwise replace the selector.
        TextViewCompat.setTextAppearance(this, es.dratetor.tiivii.app.R.style.TextCommon)
        setTextColor(ContextCompat.getColorStateList(context, R.color.item_selector_text_color))
    }
}
