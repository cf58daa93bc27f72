/*
 * Shows an onboarding bubble with a message, a zone whose horizontal position follows a requested
 * orientation, and an optional button. The layout is inflated straight into this frame when the
 * view is built. Callers then fill it through fillOnBoard and one of the button methods, in any
 * order, since each touches different children.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.ViewOnBoardingBubbleBinding

class OnBoardBubbleView : FrameLayout {
    companion object {
        /**
         * Orientation codes for fillOnBoard. No code 1 exists here, so any other value, such as 1,
         * centres the zone.
         */
        const val ARROW_ORIENTATION_END = 0
        const val ARROW_ORIENTATION_START = 2

    }

    /**
     * Property initializers run after the FrameLayout constructor, so an id given in XML
     * attributes is already set here. It is restored once inflation into this view is done.
     */
    internal val binding = id.let { ownId ->
        // The bubble may carry its card's own id (cardOnBoard on home): the lookups would find this
        // view first, so its id is set aside while the children are bound.
        id = NO_ID
        ViewOnBoardingBubbleBinding.inflate(LayoutInflater.from(context), this).also { id = ownId }
    }

    private val onBoardText: TextView? by lazy {
        binding.textOnBoard
    }

    private val rectZone: FrameLayout? by lazy {
        binding.rectZone
    }

    private val constraintLayout: ConstraintLayout? by lazy {
        binding.constraintMainView
    }

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Writes the message and moves rectZone by editing its ConstraintLayout params. END gives
     * horizontal bias 1.0, pushing it fully to the end side, START gives 0, and any other value
     * gives 0.5. Reassigning layoutParams requests a new layout so the changed bias is applied.
     */
    fun fillOnBoard(
        message: String,
        orientationBias: Int = ARROW_ORIENTATION_END,
    ) {
        onBoardText?.text = message
        constraintLayout?.apply constraintLayout@{
            ConstraintSet().apply {
                this.clone(this@constraintLayout)
                rectZone?.apply {
                    val rectZoneLayoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    rectZoneLayoutParams.horizontalBias =
                        when (orientationBias) {
                            ARROW_ORIENTATION_END -> 1.0f
                            ARROW_ORIENTATION_START -> 0f
                            else -> 0.5f
                        }
                    layoutParams = rectZoneLayoutParams
                }
            }
        }
    }

    /**
     * Each call replaces the button's previous click listener. Hiding the button with GONE keeps
     * that listener but frees the button's space in the layout.
     */
    fun fillContinueButton(
        isButtonVisible: Boolean,
        buttonClick: () -> Unit,
    ) {
        binding.buttonBubble.visibility = if (isButtonVisible) VISIBLE else GONE
        binding.buttonBubble.setOnClickListener {
            buttonClick.invoke()
        }
    }

    /**
     * Same as fillContinueButton, but it also sets the label. The default label is read from
     * resources at each call, so it follows the current context's locale.
     */
    fun fillContinueButtonWithText(
        isButtonVisible: Boolean,
        buttonClick: () -> Unit,
        textButton: String = context.getString(R.string.continue_text),
    ) {
        binding.buttonBubble.visibility = if (isButtonVisible) VISIBLE else GONE
        binding.buttonBubble.setOnClickListener {
            buttonClick.invoke()
        }
        binding.buttonBubble.text = textButton
    }
}
