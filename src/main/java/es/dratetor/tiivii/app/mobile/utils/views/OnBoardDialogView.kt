/*
 * Shows an onboarding dialog with a message and an arrow image that can sit at the start, centre
 * or end of the card. The binding is inflated without a parent and then added as the only child by
 * the init block, which runs after the binding initializer because of declaration order.
 * fillOnBoard then sets the text and the arrow position.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import es.dratetor.tiivii.app.databinding.ViewOnBoardingDialogBinding

class OnBoardDialogView : FrameLayout {
    companion object {
        const val ARROW_ORIENTATION_END = 0
        const val ARROW_ORIENTATION_CENTER = 1
        const val ARROW_ORIENTATION_START = 2
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not applied. The addView below
     * gives it this frame's default params instead.
     */
    internal val binding = ViewOnBoardingDialogBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)

    }

    private val onBoardText: TextView? by lazy {
        binding.textOnBoard
    }

    private val imageArrow: ImageView? by lazy {
        binding.imageArrow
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
     * Uses the same mapping as the bubble view, but defaults to CENTER. For example, START sets
     * the arrow's horizontal bias to 0, END sets it to 1.0, and CENTER or any unknown code sets it
     * to 0.5.
     */
    fun fillOnBoard(
        message: String,
        orientationBias: Int = ARROW_ORIENTATION_CENTER,
    ) {
        onBoardText?.text = message
        constraintLayout?.apply constraintLayout@{
            ConstraintSet().apply {
                this.clone(this@constraintLayout)
                imageArrow?.apply {
                    val imageArrowLayoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    imageArrowLayoutParams.horizontalBias =
                        when (orientationBias) {
                            ARROW_ORIENTATION_END -> 1.0f
                            ARROW_ORIENTATION_START -> 0f
                            else -> 0.5f
                        }
                    layoutParams = imageArrowLayoutParams
                }
            }
        }
    }
}
