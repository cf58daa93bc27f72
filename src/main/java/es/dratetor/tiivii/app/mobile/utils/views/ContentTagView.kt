/*
 * Shows a small content-type badge: a card holding an icon and an optional label, whose text, icon
 * and colors depend on the content type given to fillTag. fillTag checks the current tenant first,
 * hiding the tag for Andromeda; for the other named tenants it stores the caller's label flag and
 * parsed color overrides in fields, then dispatches to one private filler per type. Each filler
 * sets label and icon and passes its resource colors to fillTextAndBackgroundColor, which prefers
 * the stored overrides before handleTextVisibility picks between a label with a tinted icon and an
 * icon-only card.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.databinding.ContentTagBinding
import es.dratetor.tiivii.core.content.model.ContentTypeModel

class ContentTagView : FrameLayout {

    /**
     * Written by fillTag and read by handleTextVisibility; it stays false until fillTag runs, so
     * fillTagTVG on a fresh view yields an icon-only card.
     */
    private var tagTextVisibility: Boolean = false;
    /**
     * Parsed override colors, null when the caller passed none, in which case the fill methods use
     * their color resources.
     */
    private var tagTextColor: Int? = null
    private var tagBackgroundColor: Int? = null
    private lateinit var binding: ContentTagBinding
    /**
     * Lazy accessors over binding; first access must follow a constructor, and every constructor
     * assigns binding.
     */
    private val tagCard: MaterialCardView? by lazy {
        binding.cardTag
    }
    private val tagText: TextView? by lazy {
        binding.textTag
    }
    private val tagIcon: ImageView? by lazy {
        binding.iconTag
    }
    private val tagConstraint: ConstraintLayout? by lazy {
        binding.tagContainer
    }

    constructor(context: Context) : super(context) {
        // The layout is inflated without a parent, and its root is then added as this
        // FrameLayout's child.
        binding = ContentTagBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ContentTagBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ContentTagBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    fun fillTag(contentTag: ContentTypeModel.ViewModel.ContentType, textColor: String?, backgroundColor: String?, textVisibility: Boolean) {

        // Tenants other than the four named ones leave the view unchanged.
        when (val currentTenant = TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Andromeda -> {
                tagConstraint?.visibility = View.GONE
            }
            is TenantHandler.Tenant.Main,
            is TenantHandler.Tenant.Petisgo,
            is TenantHandler.Tenant.Tiivii -> {
                tagConstraint?.visibility = View.VISIBLE

                tagTextVisibility = textVisibility

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // ending the fill after the container was already made visible.
                tagTextColor = if (textColor != null) {
                    Color.parseColor(textColor)
                } else {
                    null
                }

                tagBackgroundColor = if (backgroundColor != null) {
                    Color.parseColor(backgroundColor)
                } else {
                    null
                }

                // VOD, IFRAME, NEWS and UNKNOWN hide the whole tag, while the other types fill
                // label, icon and colors. Because visibility was set to VISIBLE above, a view that
                // earlier showed a hidden VOD tag reappears for these types.
                when (contentTag) {
                    ContentTypeModel.ViewModel.ContentType.VOD -> {
                        fillVideoTag()
                    }
                    ContentTypeModel.ViewModel.ContentType.LIVE,
                    ContentTypeModel.ViewModel.ContentType.LIVE_TIIVII -> {
                        fillLiveTag()
                    }
                    ContentTypeModel.ViewModel.ContentType.VOD_360 -> {
                        fill360Tag()
                    }
                    ContentTypeModel.ViewModel.ContentType.VOD_FORKED -> {
                        fillForkedTag()
                    }
                    ContentTypeModel.ViewModel.ContentType.CONTAINER -> {
                        fillContainerTag()
                    }
                    ContentTypeModel.ViewModel.ContentType.AR -> {
                        fillArTag()
                    }
                    ContentTypeModel.ViewModel.ContentType.VR -> {
                        fillVrTag()
                    }
                    ContentTypeModel.ViewModel.ContentType.IFRAME,
                    ContentTypeModel.ViewModel.ContentType.NEWS,
                    ContentTypeModel.ViewModel.ContentType.UNKNOWN -> {
                        tagConstraint?.visibility = View.GONE
                    }
                }
            }
            else -> {}
        }

    }

    private fun fillVideoTag() {
        tagConstraint?.visibility = View.GONE
    }

    private fun fillLiveTag() {
        tagText?.text = context.getString(R.string.tag_live)
        fillTextAndBackgroundColor(R.color.tagLiveTxtColor, R.color.transparent)
        tagIcon?.setImageResource(R.drawable.ic_tag_live)
        tagIcon?.visibility = View.VISIBLE
    }

    private fun fill360Tag() {
        tagText?.text = context.getString(R.string.tag_360)
        fillTextAndBackgroundColor(R.color.tag360TxtColor, R.color.transparent)
        tagIcon?.setImageResource(R.drawable.ic_tag_360)
        tagIcon?.visibility = View.VISIBLE
    }

    private fun fillForkedTag() {
        tagText?.text = context.getString(R.string.tag_forked)
        fillTextAndBackgroundColor(R.color.tagForkedTxtColor, R.color.transparent)
        tagIcon?.setImageResource(R.drawable.ic_tag_fork)
        tagIcon?.visibility = View.VISIBLE
    }

    private fun fillContainerTag() {
        tagText?.text = context.getString(R.string.tag_serie)
        fillTextAndBackgroundColor(R.color.tagContainerTxtColor, R.color.tagContainerColor)
        tagIcon?.setImageResource(R.drawable.ic_tag_container)
        tagIcon?.visibility = View.VISIBLE
    }

    /**
     * Shows the tag without the tenant check that fillTag does. Colors and label visibility come
     * from the fields left by the last fillTag call, or from the defaults (label hidden, no
     * overrides) if fillTag never ran.
     */
    fun fillTagTVG() {
        tagConstraint?.visibility = View.VISIBLE
        tagText?.text = context.getString(R.string.tag_tvg)
        fillTextAndBackgroundColor(R.color.tagTVGTxtColor, R.color.tagTVGColor)
        tagIcon?.setImageResource(R.drawable.ic_tag_tvg)
        tagIcon?.visibility = View.VISIBLE
    }

    private fun fillArTag() {
        tagText?.text = context.getString(R.string.tag_ar)
        fillTextAndBackgroundColor(R.color.tagARTxtColor, R.color.transparent)
        tagIcon?.setImageResource(R.drawable.ic_tag_ar)
        tagIcon?.visibility = View.VISIBLE
    }

    private fun fillVrTag() {
        tagText?.text = context.getString(R.string.tag_vr)
        fillTextAndBackgroundColor(R.color.tagVRTxtColor, R.color.transparent)
        tagIcon?.setImageResource(R.drawable.ic_tag_vr)
        tagIcon?.visibility = View.VISIBLE
    }

    private fun fillTextAndBackgroundColor(textColor: Int, backgroundColor: Int) {
        // Overrides win: a textColor of "#FFFFFF" gives white text whatever resource is passed
        // here.
        tagTextColor?.let {
            tagText?.setTextColor(it)
        } ?: run {
            tagText?.setTextColor(ContextCompat.getColor(context, textColor))
        }

        tagBackgroundColor?.let {
            tagCard?.setCardBackgroundColor(it)
        } ?: run {
            tagCard?.setCardBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        }
        // Must come after the colors above because it may replace the card color just set.
        handleTextVisibility(textColor, backgroundColor)
    }

    /**
     * With the text shown, the icon is tinted in the resource text color and the card gets the
     * caller's background, or the resource background if none was given. With the text hidden, the card is filled with the text color and only
     * the icon remains.
     */
    private fun handleTextVisibility(textColor: Int, backgroundColor: Int) {
        if (tagTextVisibility) {
            // The tint always uses the resource text color, not tagTextColor, so a caller's text
            // override changes only the label.
            tagIcon?.setColorFilter(ContextCompat.getColor(context, textColor), PorterDuff.Mode.SRC_IN)
            tagCard?.setCardBackgroundColor(tagBackgroundColor ?: ContextCompat.getColor(context, backgroundColor))
        } else {
            // The card takes the resource text color, ignoring any caller override, and the icon
            // keeps whatever color filter it already had.
            tagCard?.setCardBackgroundColor(ContextCompat.getColor(context, textColor))
        }

        tagText?.visibility = if (tagTextVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        const val TAG_TVG = "TVG"
    }

}
