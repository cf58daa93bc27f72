/*
 * Shows the TV home screen as Leanback browse rows, one per content widget held by the controller,
 * plus an options row once a username is known. The two MVI binders are created with the fragment
 * and bound to the view lifecycle in onViewCreated. On each resume the fragment registers focus
 * listeners, starts a widget load if none is cached, rebuilds the whole rows adapter and reacts to
 * a pending home refresh event. A clicked content card navigates according to its widget action,
 * and a clicked option runs its own callback. User model changes drive the theme, and a logout
 * output leads to the login screen.
 */
package es.dratetor.tiivii.home.tv

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.binder.HomeBinder
import es.dratetor.tiivii.home.tv.navigation.fillAdapter
import es.dratetor.tiivii.home.tv.navigation.registerCyclicListeners
import es.dratetor.tiivii.home.tv.navigation.registerListeners
import es.dratetor.tiivii.home.tv.navigation.removeCyclicListeners
import es.dratetor.tiivii.home.tv.navigation.UiContent
import es.dratetor.tiivii.home.tv.presenter.CardPresenter
import es.dratetor.tiivii.home.tv.presenter.ListVideosRowPresenter
import es.dratetor.tiivii.home.tv.presenter.Option
import es.dratetor.tiivii.home.tv.presenter.OptionCardPresenter
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView

class HomeFragment : BrowseSupportFragment(), OnItemViewClickedListener {
    /**
     * Internal rather than private, so other code in the module can reach it.
     */
    internal var currentItemRowMaxPos: Int = 0
    internal var currentItemPosSelected: Int = 0
    internal var mBackgroundManager: BackgroundManager? = null
    private val tvActivity: TvActivity by lazy { activity as TvActivity }

    internal val displayMetrics = DisplayMetrics()
    private val controller by lazy { HomeController(this) }
    /**
     * Built with the fragment's lifecycle, but it only gets its view in onViewCreated.
     */
    private val binder = HomeBinder(lifecycle.asMviLifecycle())
    private val userView by lazy {
        // Lazy, so the renderer and output handler are built on first use rather than at
        // construction.
        View<UserView.Event, UserView.Model, UserView.Output>(buildUserInfoModelRenderer(), ::handleObtainUserInfoOutput)
    }
    private val userBinder = UserBinder(lifecycle.asMviLifecycle())
    internal val itMap = mutableMapOf<String, Int>()
    internal val handler = Handler()
    /**
     * lateinit, so any read before an assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var rowsEndListener: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableKillOnBackPressed()

        // The BackgroundManager is per activity, so attach is only called when it is not already
        // attached to the window.
        BackgroundManager.getInstance(requireActivity()).apply {
            if (!isAttached) attach(requireActivity().window)
            mBackgroundManager = this
        }

        // Fills displayMetrics with the current screen size.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        if (TenantHandler.CoreConfig(requireContext()).configSignup.enableOnBoarding) {
            showOnBoarding()
        }

    }

    private fun showOnBoarding() {
        val mPreferences =
            tvActivity.getPreferences(Context.MODE_PRIVATE)

        // A missing "first_time" key reads as true, so onboarding opens until that preference is
        // stored as false.
        if (mPreferences.getBoolean("first_time", true)) {
            navigateWithFade("onboarding")
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding against viewLifecycleOwner ties the bindings to the view, which can be destroyed
        // and recreated while the fragment lives on.
        binder.onBindReady(controller.view, viewLifecycle = viewLifecycleOwner.lifecycle.asMviLifecycle())
        userBinder.onBindReady(userView, viewLifecycle = viewLifecycleOwner.lifecycle.asMviLifecycle())

        badgeDrawable = ContextCompat.getDrawable(requireContext(), es.dratetor.tiivii.app.R.drawable.ic_logo)

        showTitle(true)

        onItemViewClickedListener = this

        // The background is cleared first, so the current backdrop does not carry over into
        // search.
        setOnSearchClickedListener {
            mBackgroundManager?.clearDrawable()
            tvActivity.navigateWithSlide("searchTV")
        }

    }

    override fun onResume() {
        super.onResume()

        // This tenant uses the cyclic listeners, which onStop removes again; the plain listeners
        // are not removed here.
        if (TenantHandler().isPetisgo()) {
            registerCyclicListeners()
        } else {
            registerListeners()
        }
        initRecyclerView()
        handleAppEvents()

    }

    override fun onStop() {
        if (TenantHandler().isPetisgo()) {
            removeCyclicListeners()
        }
        super.onStop()
    }

    private fun initRecyclerView() {
        // A load is requested only when nothing is cached. updateAdapter still runs either way, so
        // returning to the screen redraws the cached widgets at once.
        if (controller.orderedWidgets.isNullOrEmpty()) {
            progressBarManager.enableProgressBar()
            progressbarVisibility(true)
            controller.sendLoadWidgetsEvent()
        }
        updateAdapter()
    }

    private fun refreshHomeWidgets() {
        controller.sendLoadWidgetsEvent()
        // The flag is reset to false so that the next onResume does not reload again.
        tvActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(false))
    }

    private fun handleAppEvents() {
        val widgetEvent = tvActivity.app.appEvents.refreshWidgets

        if (widgetEvent != null && widgetEvent is AppEvents.RefreshWidgets.RefreshHome) {
            if (widgetEvent.needRefresh) {
                refreshHomeWidgets()
                // This rebuilds from whatever orderedWidgets holds right now.
                updateAdapter()
            }
        }
    }

    fun updateAdapter() {
        // Every call builds a new rows adapter from scratch instead of changing the current one.
        val mRowsAdapter = ArrayObjectAdapter(ListVideosRowPresenter())


        val uiState = controller.orderedWidgets
        val widgetItemRows = mutableListOf<String>()
        uiState.forEach {

            // Only ContentWidget entries become rows; other widget kinds are left out.
            if (it.widget is WidgetModel.ViewModel.Widget.ContentWidget) {
                val listRowAdapter = ArrayObjectAdapter(CardPresenter())

                val headerItem = HeaderItem(it.widget.title)
                widgetItemRows.add(it.widget.action.name)

                // fillAdapter gets the header name and the widget to fill the row's cards.
                fillAdapter(listRowAdapter, headerItem.name, it.widget)

                mRowsAdapter.add(ListRow(headerItem, listRowAdapter))
            }
        }

        val optionsTitle = getString(R.string.options)

        // The options row appears only when the user model exists and has a non-null username;
        // otherwise the screen shows only widget rows.
        userView.currentModel?.username?.let {
            val headerItem = HeaderItem(optionsTitle)
            val optionsAdapter = ArrayObjectAdapter(OptionCardPresenter())
            addOptionItems(optionsAdapter)
            mRowsAdapter.add(ListRow(headerItem, optionsAdapter))

        }

        adapter = mRowsAdapter
    }

    private fun addOptionItems(optionsAdapter: ArrayObjectAdapter) {
        val option1 = getString(R.string.notifications_tv)
        optionsAdapter.add(
            Option(
                option1,
                R.drawable.notifications
            ) {
                navigateWithFade("notifications")
            }
        )

        // Ratings and interests are offered only when ratings are enabled in the tenant config;
        // notifications and exit always appear.
        if (TenantHandler.CoreConfig(requireContext()).configContent.enableRatings) {
            val option2 = getString(R.string.ranking_rewards_tv)
            optionsAdapter.add(
                Option(
                    option2,
                    R.drawable.ic_medal_white
                ) {
                    navigateWithFade("rankingTV")
                }
            )
            val option3 = getString(R.string.interests_tv)
            optionsAdapter.add(
                Option(
                    option3,
                    R.drawable.favs
                ) {
                    navigateWithFade("interests")
                }
            )
        }
        val option4 = getString(R.string.exit_tv)
        optionsAdapter.add(
            Option(
                option4,
                R.drawable.exit
            ) {
                // A confirm dialog: the negative button only cancels, and the positive one
                // dispatches Logout, whose LoggedOut output then opens login.
                MaterialAlertDialogBuilder(requireContext(), es.dratetor.tiivii.app.R.style.AlertDialogCustomTV)
                    .setTitle(getString(R.string.logout_message))
                    .setNegativeButton(getString(R.string.exit_confirm_tv)) { dialog, _ ->
                        dialog.cancel()
                    }
                    .setPositiveButton(getString(R.string.accept_tv)) { dialog, _ ->
                        logout()
                        dialog.dismiss()
                    }
                    .show()
            }
        )
    }

    private fun logout() {
        userView.dispatch(UserView.Event.Logout)
    }

    private fun login() {
        tvActivity.navigateWithFade("login")
    }

    fun progressbarVisibility(visible: Boolean) {
        if (visible) progressBarManager.show() else progressBarManager.hide()
    }

    /**
     * DETAIL and FULL_LIST both open detailTV with the content id, PLAY opens the player with
     * chainedPlayback=false, and other actions do nothing.
     */
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        if (item is UiContent) {
            when (item.action) {
                WidgetModel.ViewModel.WidgetAction.DETAIL -> {
                    tvActivity.navigateWithSlide("detailTV/${item.content.id}")
                }

                WidgetModel.ViewModel.WidgetAction.PLAY -> {
                    tvActivity.navigateWithSlide("player/?contentId=${item.content.id}/?chainedPlayback=false")
                }

                WidgetModel.ViewModel.WidgetAction.FULL_LIST -> {
                    tvActivity.navigateWithSlide("detailTV/${item.content.id}")
                }

                else -> {}
            }
        } else if (item is Option) {

            // An option runs the lambda it was built with in addOptionItems.
            item.callback()
        }
    }

    /**
     * Each diff calls its setter only when that field changes between models. The language and
     * username setters are empty, so only a birthday change has an effect, through setThemeByAge.
     */
    private fun buildUserInfoModelRenderer() = diff<UserView.Model> {
        diff(
            get = UserView.Model::language,
            set = {

            }
        )
        diff(
            get = UserView.Model::birthday,
            set = {
                tvActivity.setThemeByAge(it)
            }
        )
        diff(
            get = UserView.Model::username,
            set = {

            }
        )
    }

    private fun handleObtainUserInfoOutput(output: UserView.Output) {
        // LoggedOut navigates to login, UserSessionExpired is only logged at debug level, and any
        // other output is logged as an error.
        if (output == UserView.Output.LoggedOut) {
            login()
        } else if (output == UserView.Output.UserSessionExpired) {
            Log.d(getTAG(), "handleOutput: UserSessionExpired")
        } else {
            Log.e("TAG", "handleOutput: Not handled case")
        }
    }

}
