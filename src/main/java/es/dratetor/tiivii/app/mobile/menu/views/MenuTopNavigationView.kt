/*
 * Renders a top toolbar with three buttons, a notifications badge and a user avatar with a ranking
 * score. fillMenuOptions sets button icons from a list of sections and binds the user and
 * notifications MVI views, obtained through Kodein binders, to the lifecycle of the hosting owner.
 * Their diff renderers then push the badge count, the avatar and the ranking points into the
 * layout. handleMenuOptions turns button clicks into section-selection events on a menu view.
 * notificationsNum, written by the notifications renderer and read by showToolbarTopButtons, is
 * the state both paths share.
 */
package es.dratetor.tiivii.app.mobile.menu.views

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout

import coil.Coil
import coil.request.ImageRequest

import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.databinding.ViewMenuTopNavigationBinding
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.extensions.findDrawalbeIdByName
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleOwner
import es.dratetor.tiivii.core.features.notifications.binder.NotificationsBinder
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView
import es.dratetor.tiivii.core.layout.model.section.ViewModel.Section
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.nav.menu.view.MenuView
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class MenuTopNavigationView : FrameLayout, DIAware {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    /**
     * Resolved from the closest DI container in the context hierarchy; the two binders below are
     * looked up through it on first use.
     */
    override val di: DI by closestDI()
    private val userBinder: UserBinder by instance()
    private val notificationsBinder by instance<NotificationsBinder>()

    /**
     * Inflated with this view as parent, so the layout becomes the frame's child; it must stay
     * declared before notificationsView, whose renderer reads the lazy views built from it.
     */
    private val binding: ViewMenuTopNavigationBinding =
        ViewMenuTopNavigationBinding.inflate(
            LayoutInflater.from(context),
            this
        )

    /**
     * Created once at construction and reused, so every later bind and refresh goes through this
     * single instance.
     */
    private val notificationsView =
        View<NotificationsView.Event, NotificationsView.Model, NotificationsView.Output>(
            buildNotificationsModelRenderer(),
            ::handleNotificationsOutput
        )

    private val menuNavigationView by lazy { binding.toolbar }
    private val toolbarButtonEndView by lazy { binding.toolbarButtonEnd }
    private val toolbarButtonStartView by lazy { binding.toolbarButtonStart }
    private val cardNotificationsView by lazy { binding.cardNotifications }
    private val textNotificationsView by lazy { binding.textNotifications }

    private val toolbarButtonCenterView by lazy { binding.toolbarButtonCenter }
    private val toolbarImageView by lazy { binding.centerImage }
    private val cardConnectorView by lazy { binding.cardConnector }
    private val cardScoreView by lazy { binding.cardScore }
    private val cardImageView by lazy { binding.cardImage }
    private val textScore by lazy { binding.textScore }
    private val textScoreAdded by lazy { binding.textScoreAdded }
    private val textScoreAnim by lazy { binding.textScoreAnim }

    // Number of new notifications shown in the badge
    var notificationsNum=0
        /**
         * Only the notifications renderer assigns it.
         */
        private set

    /**
     * Rebuilds toolbar icons from the sections; if a type repeats, the later section's icon wins,
     * and each RANKING section binds a new user view. After the loop it always binds notifications
     * and reapplies the tenant rules, even for an empty list.
     */
    fun fillMenuOptions(sections: List<Section>) {
        menuNavigationView?.menu?.clear()
        sections.forEach { section ->
            when (section.type) {
                Section.Type.SEARCH -> {
                    toolbarButtonEndView?.setImageResource(
                        context.findDrawalbeIdByName(
                            "ic_search"
                        )
                    )
                    // Replaces the ic_search icon just set, e.g. iconId "search-light" resolves
                    // the drawable named ic_search_light.
                    toolbarButtonEndView?.setImageResource(
                        context.findDrawalbeIdByName(
                            getFormattedName(section)
                        )
                    )
                }

                Section.Type.PROFILE -> toolbarButtonStartView?.setImageResource(
                    context.findDrawalbeIdByName(
                        "ic_config"
                    )
                )
                Section.Type.RANKING -> {
                    handleUserView()
                }
                else -> Log.d(getTAG(), "fillMenuOptions(toolbar): Not handled top option")
            }
        }
        handleNotificationsView()
        handleAvatarVisibilityByTenant()
    }

    /**
     * Each call replaces the three click listeners, which capture this sections list and view:
     * start maps to PROFILE, center to RANKING and end to SEARCH.
     */
    fun handleMenuOptions(
        sections: List<Section>,
        view: View<MenuView.Event, MenuView.Model, MenuView.Output>
    ) {
        toolbarButtonStartView?.setOnClickListener {
            handleSelection(
                view,
                sections,
                Section.Type.PROFILE
            )
        }
        toolbarButtonCenterView?.setOnClickListener {
            handleSelection(
                view,
                sections,
                Section.Type.RANKING
            )
        }
        toolbarButtonEndView?.setOnClickListener {
            handleSelection(
                view,
                sections,
                Section.Type.SEARCH
            )
        }
    }

    /**
     * The loop has no break, so with several sections of the same type the last one is dispatched;
     * if none matches, nothing is sent.
     */
    private fun handleSelection(
        view: View<MenuView.Event, MenuView.Model, MenuView.Output>,
        sections: List<Section>,
        itemType: Section.Type
    ) {
        var selectedSection: Section? = null
        for (section in sections) {
            if (section.type == itemType) {
                selectedSection = section
            }
        }
        if (selectedSection != null) {
            view.dispatch(MenuView.Event.SelectSection(selectedSection))
        }
    }

    private fun getFormattedName(section: Section): String {
        // replace changes every hyphen, so "a-b-c" becomes "ic_a_b_c".
        var formattedName = section.iconId.replace("-", "_")
        formattedName = "ic_$formattedName"
        return formattedName
    }

    /**
     * The end button is left as it is.
     */
    fun hideToolbarTopButtons() {
        toolbarButtonCenterView?.visibility = GONE
        toolbarButtonStartView?.visibility = GONE
        cardNotificationsView?.visibility = GONE
    }

    /**
     * The badge is shown only for a positive notificationsNum; the closing tenant check can hide
     * the start button again right after it was made visible.
     */
    fun showToolbarTopButtons(showCenterButton: Boolean) {
        if(showCenterButton) {
            toolbarButtonCenterView?.let {
                it.visibility = VISIBLE
            }
        } else {
            toolbarButtonCenterView?.let {
                it.visibility = GONE
            }
        }

        toolbarButtonStartView?.let {
            it.visibility = VISIBLE
        }
        cardNotificationsView?.let {

                if (notificationsNum <= 0)
                {
                    it.visibility = GONE
                } else {
                    it.visibility = VISIBLE
                }

        }
        handleAvatarVisibilityByTenant()
    }

    /**
     * Installs a one-shot watcher before setting the text. beforeTextChanged computes the delta
     * against the old text, and onTextChanged removes the watcher and animates it. For example,
     * shown "40" and points 55 give 15. An unchanged value gives 0, which only resets the alphas.
     */
    private fun setRankingPoints(points: Int) {

        textScore?.addTextChangedListener(object : TextWatcher {
            private var difference = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                difference = calculateDifference(points)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textScore?.removeTextChangedListener(this)
                startScoreAnim(difference)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        textScore?.text = "$points"
    }

    /**
     * Restores the plain score at full opacity; only a nonzero delta runs the score animation,
     * whose start and end callbacks cross-fade to and back from the added-points text.
     */
    private fun startScoreAnim(valueToAdd: Int = 0) {
        textScore?.setAlpha(1F)
        textScoreAdded?.setAlpha(0F)
        if (valueToAdd!=0) {
            val colors = intArrayOf(
                Color.BLUE,
                Color.RED,
                Color.CYAN,
                Color.MAGENTA,
                Color.GREEN
            )
            textScoreAnim?.setDotColors(colors)
            textScoreAnim?.setAnimScaleFactor(8);
            val listenerAnim = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    textScoreAdded?.text = context.getString(R.string.score_add, valueToAdd)
                    animTextsVisibility(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    animTextsVisibility(false)
                }

                override fun onAnimationCancel(animation: Animator) {
                    println("Animation canceled")
                }

                override fun onAnimationRepeat(animation: Animator) {
                    println("Animation repeated")
                }
            }
            textScoreAnim?.scoreAnimation(listenerAnim)
        }
    }

    /**
     * Fades between the score and the added-points text over 300 ms; true shows the added text,
     * false brings the score back.
     */
    private fun animTextsVisibility(addScore : Boolean) {
        if (addScore) {
            textScore?.animate()
                ?.alpha(0f)
                ?.setDuration(300)
            textScoreAdded?.animate()
                ?.alpha(1f)
                ?.setDuration(300)
        } else {
            textScore?.animate()
                ?.alpha(1f)
                ?.setDuration(300)
            textScoreAdded?.animate()
                ?.alpha(0f)
                ?.setDuration(300)
        }
    }

    private fun calculateDifference(score: Int): Int {
        // toInt throws NumberFormatException when the current score text is not a whole number.
        return score - textScore?.text.toString().toInt()
    }

    /**
     * Runs on every avatar change from the user renderer, so the three cards and the score text
     * follow the current theme attributes.
     */
    fun applyTheme() {
        cardImageView?.setCardBackgroundColor(context.getAttributeColor(R.attr.userCardsColor));
        cardConnectorView?.setCardBackgroundColor(context.getAttributeColor(R.attr.userCardsColor));
        cardScoreView?.setCardBackgroundColor(context.getAttributeColor(R.attr.userCardsColor));
        textScore?.setTextColor(context.getAttributeColor(R.attr.appBackgroundColor));
    }

    /**
     * Applies tenant visibility first, then enqueues a Coil request that loads the URL straight
     * into the center image view.
     */
    fun loadAvatarImage(url: String?) {
        handleAvatarVisibilityByTenant()
        toolbarImageView?.let {
            val imageLoader = Coil.imageLoader(it.context)
            val request = ImageRequest.Builder(it.context)
                .data(url)
                .target(it)
                .build()
            imageLoader.enqueue(request)
        }
    }

    /**
     * Builds a fresh user view on each call; if the context yields no lifecycle owner, nothing is
     * bound and no user data arrives.
     */
    private fun handleUserView() {
        val userView = View<UserView.Event, UserView.Model, UserView.Output>(
            buildUserInfoModelRenderer(),
            ::handleObtainUserInfoOutput
        )
        context.lifecycleOwner()?.let {
            userBinder.onBindReady(
                userView,
                it.lifecycle.asMviLifecycle()
            )
        }
    }

    /**
     * Main, Tiivii and Petisgo show the avatar card and start button, Andromeda hides both, and
     * any other tenant leaves the current visibility unchanged.
     */
    private fun handleAvatarVisibilityByTenant() {
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Tiivii, is TenantHandler.Tenant.Petisgo -> {
                cardImageView?.visibility = VISIBLE
                toolbarButtonStartView?.visibility = VISIBLE
            }

            is TenantHandler.Tenant.Andromeda -> {
                cardImageView?.visibility = GONE
                toolbarButtonStartView?.visibility = GONE
            }

            else -> { }
        }
    }

    /**
     * Binding happens only when a lifecycle owner is found; otherwise the badge is never fed.
     */
    private fun handleNotificationsView() {
        context.lifecycleOwner()?.let {
            notificationsBinder.onBindReady(notificationsView, it.lifecycle.asMviLifecycle())
        }
    }

    fun refreshNotificationsCounter() {
        // Goes through the same notificationsView instance that fillMenuOptions binds.
        notificationsView.dispatch(NotificationsView.Event.ReloadNotifications)
    }

    private fun handleObtainUserInfoOutput(output: UserView.Output) {
        // Only a failed user-data load changes the UI by hiding the top buttons; every other
        // output is just logged.
        when (output) {
            UserView.Output.UserDataLoadFailed -> {
                hideToolbarTopButtons()
            }
            else -> Log.e(getTAG(), "handleOutput: Not handled errors")
        }
    }

    /**
     * Each diff block runs its setter only when that property differs from the previous model. The
     * theme is reapplied even when the avatar URL is blank, though the image is loaded only for a
     * non-blank one. A null ranking is shown as 0 points.
     */
    private fun buildUserInfoModelRenderer(): ViewRenderer<UserView.Model> =
        diff {
            diff(get = UserView.Model::avatar, set = { avatar ->
                applyTheme()
                if (!avatar?.url.isNullOrBlank()) {
                    loadAvatarImage(avatar?.url)
                }
            })
            diff(get = UserView.Model::ranking, set = { ranking ->
                if (ranking != null) {
                    setRankingPoints(ranking.points)
                } else {
                    setRankingPoints(0)
                }
            })
        }

    /**
     * The badge gets the raw count and is INVISIBLE unless it is positive. It is also forced
     * INVISIBLE while the start button is not visible, so a count of 3 under a tenant that hides
     * that button still shows no badge.
     */
    private fun buildNotificationsModelRenderer(): ViewRenderer<NotificationsView.Model> =
        diff {
            diff(get = NotificationsView.Model::newNotificationsCount, set = {
                textNotificationsView?.text = "$it"
                notificationsNum = it
                cardNotificationsView?.visibility = if (notificationsNum <= 0) INVISIBLE else VISIBLE
                if (toolbarButtonStartView?.visibility != VISIBLE) {
                    cardNotificationsView?.visibility = INVISIBLE
                }
            })
        }

    /**
     * The four error outputs are only logged, and any other output is ignored.
     */
    private fun handleNotificationsOutput(output: NotificationsView.Output) {
        when (output) {
            is NotificationsView.Output.UnexpectedError -> {
                Log.e(getTAG(), "handleOutput: Something went wrong")
            }
            NotificationsView.Output.UserSessionExpired -> {
                Log.e(getTAG(), "handleOutput: Something went wrong")
            }
            is NotificationsView.Output.IllegalOperationError -> {
                Log.e(getTAG(), "handleOutput: Something went wrong")
            }
            NotificationsView.Output.RequestTimedOut -> {
                Log.e(getTAG(), "handleOutput: Something went wrong")
            }
            else -> {}
        }
    }
}
