/*
 * Builds a bottom navigation bar from a list of sections. The first five become icon items in the
 * bar, each with its list index as item id, and the rest become buttons in an extra panel. When
 * there are more than five sections, a floating button appears that opens and closes the panel by
 * animating its height between a fixed closed size and a measured open size. Both bar items and
 * panel buttons send SelectSection events to the given view. The profile item's position is
 * remembered so that loadAvatarImage can later swap its icon.
 */
package es.dratetor.tiivii.app.mobile.menu.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.google.android.material.button.MaterialButton

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.ViewMenuBottomNavigationBinding
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.animations.ShiftHeightAnimation
import es.dratetor.tiivii.app.mobile.utils.extensions.findDrawalbeIdByName
import es.dratetor.tiivii.app.mobile.utils.extensions.findStringIdByName
import es.dratetor.tiivii.core.layout.model.section.ViewModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.nav.menu.view.MenuView

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI

class MenuBottomNavigationView : FrameLayout, DIAware {

    companion object {

        /**
         * Length of the extra panel's height animation, in milliseconds.
         */
        const val DURATION_ANIM_EXTRA_MENU = 700L
        /**
         * Sections at index 0 to 4 go to the bar and index 5 onward to the panel; with 7 sections
         * the bar gets 5 items, the panel 2 buttons, and the floating button is shown.
         */
        const val MAX_MENU_OPTIONS = 5
    }

    override val di: DI by closestDI()
    internal val binding = ViewMenuBottomNavigationBinding
        .inflate(LayoutInflater.from(context), this)

    /**
     * Height the panel animates back to when closing.
     */
    private val heightClosedMenu =
        resources.getDimension(R.dimen.height_bttm_extra_menu_close).toInt()

    /**
     * Position of the PROFILE item in the bar; if no section is PROFILE it stays 0, so an avatar
     * would replace the first item's icon.
     */
    private var userOptionIndex = 0

    private val menuNavigationView by lazy { binding.bottomNavigation }
    private val menuNavigationShadowView by lazy { binding.bottomNavigationShadow }
    private val buttonNavigationView by lazy { binding.buttonNavigation }
    private val extraNavigationView: CurvedRelativeLayout? by lazy { binding.extraNavigation }
    private val extraNavigationContentView: LinearLayout? by lazy { binding.extraNavigationContent }

    /**
     * Changed only by slideExtraMenu when an animation starts; a click while Opening switches to
     * Closing and the reverse.
     */
    private var extraNavigationState: ExtraNavigationStates =
        ExtraNavigationStates.Closed

    constructor(context: Context) : super(context) {
        // Every constructor sets the same listener, so the floating button toggles the panel
        // however the view is created.
        buttonNavigationView?.setOnClickListener { slideExtraMenu() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        buttonNavigationView?.setOnClickListener { slideExtraMenu() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        buttonNavigationView?.setOnClickListener { slideExtraMenu() }
    }

    fun fillMenuOptions(
        sections: List<ViewModel.Section>,
        view: View<MenuView.Event, MenuView.Model, MenuView.Output>
    ) {
        val sectionsSize = sections.size
        handleFloatButtonVisibility(sectionsSize > MAX_MENU_OPTIONS)
        // Clearing the bar and panel first makes a repeated call replace the previous options
        // instead of appending to them.
        menuNavigationView?.menu?.clear()
        extraNavigationContentView?.removeAllViews()
        sections.forEachIndexed { index, section ->
            if (index >= MAX_MENU_OPTIONS) {
                addMenuExtraOption(section, view)
            } else {
                addMenuOption(section, index)
            }
        }
    }

    fun handleMenuOptions(
        sections: List<ViewModel.Section>,
        view: View<MenuView.Event, MenuView.Model, MenuView.Output>,
        onForceLogin: () -> Unit = {}
    ) {
        // Item ids were assigned from section indexes in addMenuOption, so the id is matched back
        // to a section by position; this expects the same list that was given to fillMenuOptions.
        menuNavigationView?.setOnNavigationItemSelectedListener {
            sections.forEachIndexed { index, section ->
                if (it.itemId == index) {
                    view.dispatch(MenuView.Event.SelectSection(section))
                    // Only for the section whose id is "forceLogin", the callback runs after the
                    // selection is dispatched.
                    if (section.id == "forceLogin") {
                        onForceLogin()
                    }
                }
            }
            // Returning true lets the bar show the tapped item as selected.
            true
        }
    }

    fun retrieveMenuItemSelected() {
        // Marks the first bar item as checked.
        menuNavigationView?.menu?.getItem(0)?.isChecked = true
    }

    fun setDefaultBottomMenu() {
        // Runs only when the bar has no visible items, and then fills it with a single home
        // section and hides the floating button.
        if (menuNavigationView?.menu?.hasVisibleItems() == false) {
            listOf(
                ViewModel.Section(
                    "home",
                    "home",
                    "home",
                    1,
                    ViewModel.Section.Type.DYNAMIC
                )
            ).forEachIndexed { index, section ->
                addMenuOption(section, index)
            }
            handleFloatButtonVisibility(false)
        }
    }

    private fun addMenuExtraOption(
        section: ViewModel.Section,
        view: View<MenuView.Event, MenuView.Model, MenuView.Output>
    ) {
        // The margins set below are raw pixels, not density-scaled values.
        val btn = MaterialButton(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        (btn.layoutParams as MarginLayoutParams).setMargins(16, 8, 16, 8)

        with(btn) {
            // A layout section's name is its display name; the force-login entry's is a string name.
            text = context.findStringIdByName(section.name).takeIf { it != 0 }?.let(context::getString) ?: section.name
            // The panel icon is looked up by iconId as it is, while bar icons go through
            // getFormattedName.
            setIconResource(context.findDrawalbeIdByName(section.iconId))
            backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.menu_extra_button_color)
            setOnClickListener {
                view.dispatch(MenuView.Event.SelectSection(section))
            }
        }
        extraNavigationContentView?.addView(btn)
    }

    private fun addMenuOption(section: ViewModel.Section, index: Int) {
        // Each item has an empty title, so the bar shows only icons; its id is the section's
        // index.
        menuNavigationView?.menu?.add(0, index, 0, "")
            ?.setIcon(context.findDrawalbeIdByName(getFormattedName(section)))

        when (section.type) {
            ViewModel.Section.Type.PROFILE -> {
                // Because the menu is cleared and filled in index order, position index is the
                // item just added, whose default icon is replaced here.
                menuNavigationView?.menu?.getItem(index)
                    ?.setIcon(context.findDrawalbeIdByName("ic_config"))
                userOptionIndex = index
            }
            else -> {
                Log.d(this.getTAG(), "addMenuOption: ${section.type}")
            }
        }
    }

    fun loadAvatarImage(avatarUrl: String?) {
        // A new loader is made for each call, with hardware bitmaps turned off. On success the
        // profile item's icon becomes the avatar, and on error nothing changes.
        ImageLoader(context)
            .enqueue(
                ImageRequest.Builder(context)
                    .allowHardware(false)
                    .data(avatarUrl)
                    .target(object : Target {
                        override fun onStart(placeholder: Drawable?) = Unit

                        override fun onSuccess(result: Drawable) {
                            menuNavigationView?.menu?.getItem(userOptionIndex)?.icon = result
                        }

                        override fun onError(error: Drawable?) = Unit
                    }).build()
            )
    }

    /**
     * Turns iconId into a drawable name, so "Live-TV" becomes "ic_live_tv".
     */
    private fun getFormattedName(section: ViewModel.Section) = "ic_${section.iconId.replace(
        "-",
        "_"
    ).lowercase()}"

    fun setNavigationBackgroundColor(attrColorId: Int) {
        // The icon tint is cleared before the bar's paint color is set.
        menuNavigationView?.setItemIconTintList(null)
        menuNavigationView?.setPaintColor(attrColorId)
    }

    private fun handleFloatButtonVisibility(isVisible: Boolean) {
        // The bar and its shadow get the curved shape only while the floating button is visible.
        menuNavigationView?.setParams(isVisible)
        menuNavigationShadowView?.setParams(curve = isVisible)
        if (isVisible) buttonNavigationView?.visibility = VISIBLE
        else buttonNavigationView?.visibility = GONE
    }

    private fun slideExtraMenu() {
        when (extraNavigationState) {
            ExtraNavigationStates.Closed,
            ExtraNavigationStates.Closing -> {
                extraNavigationState = ExtraNavigationStates.Opening
                animExtraMenu(getHeightOpenMenu())
            }
            ExtraNavigationStates.Open,
            ExtraNavigationStates.Opening -> {
                extraNavigationState = ExtraNavigationStates.Closing
                animExtraMenu(heightClosedMenu)
            }
            else -> Unit
        }
    }

    private fun animExtraMenu(height: Int) {
        // The panel's layout params are cast to ConstraintLayout params, so it has to sit inside a
        // ConstraintLayout; the animation starts from its current height.
        val params1 = extraNavigationView?.layoutParams as ConstraintLayout.LayoutParams
        val animation = ShiftHeightAnimation(extraNavigationView).apply {
            duration = DURATION_ANIM_EXTRA_MENU
            setParams(params1.height, height)
        }
        extraNavigationView?.let { navigationView ->
            navigationView.startAnimation(animation)
        }
    }

    private fun getHeightOpenMenu(): Int {
        // Measuring at the current width with an unspecified height gives each view's natural
        // height.
        extraNavigationView?.measure(
            MeasureSpec.makeMeasureSpec(extraNavigationView?.width ?: 0, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        extraNavigationContentView?.measure(
            MeasureSpec.makeMeasureSpec(extraNavigationContentView?.width ?: 0, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val utilParams = arrayOf(
            extraNavigationView?.measuredHeight,
            extraNavigationContentView?.measuredHeight
        )
        // The open height is the panel's measured height plus its content's, minus getHeightFix;
        // it is 0 if either view is missing.
        return if (utilParams.none { it == null }) (utilParams.filterNotNull()
            .let { it[0] + it[1] }) - getHeightFix()
        else 0
    }

    /**
     * Height correction subtracted from the measured open menu height,
     * depending on the number of extra options.
     */
    private fun getHeightFix(): Int {
        // With 0 or 1 child, or no content view, the fix is 0. With 2 children it is 200, and with
        // 3 it is (3·24+100)·3 = 516.
        val childQty = extraNavigationContentView?.childCount ?: return 0
        return if (childQty in 0..1) 0 else
            if (childQty == 2) 2 * 100
            else (childQty * 24 + 100) * childQty
    }
}
