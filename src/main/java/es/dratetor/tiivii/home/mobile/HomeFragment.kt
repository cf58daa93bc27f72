/*
 * Hosts the home screen: a swipe-to-refresh list of widgets plus a footer of sponsors, each driven
 * by its own controller and MVI binder. The list is backed by the activity's homeOrderedWidgets,
 * and the activity also remembers which screen id was last loaded, so that state outlives this
 * fragment. On each resume the fragment compares that cached id with its own argument to decide
 * whether to reload, then handles pending app events, onboarding cards and toolbar padding.
 * coreConfig is set only in onStart, so the onboarding checks must not run before then. The other
 * public methods handle navigation, errors and the loader.
 */
package es.dratetor.tiivii.home.mobile

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import es.dratetor.tiivii.app.mobile.utils.cast.CastExpandedControlsActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.footer.binder.FooterBinder
import es.dratetor.tiivii.home.binder.HomeBinder
import es.dratetor.tiivii.home.databinding.LayoutHomeBinding
import es.dratetor.tiivii.home.mobile.recyclerview.HomeAdapter

class HomeFragment : Fragment(es.dratetor.tiivii.home.R.layout.layout_home) {

    /**
     * Assigned only in initRecyclerView, which runs from onViewCreated. onResume checks
     * isInitialized, so the widget logic is skipped until a view exists.
     */
    lateinit var adapter: HomeAdapter
    private lateinit var binding: LayoutHomeBinding
    /**
     * Rebuilt on every onStart. All is*OnBoardEnabled checks read it, so calling them before the
     * first onStart throws UninitializedPropertyAccessException.
     */
    lateinit var coreConfig: TenantHandler.CoreConfig

    val mainActivity: MainActivity
            by lazy { requireActivity() as MainActivity }

    /**
     * Null when the fragment has no arguments. A null id makes onResume request a reload on every
     * resume.
     */
    private val screenId: Int? by lazy { arguments?.let { HomeFragmentArgs.fromBundle(it).screenId } }

    private val controller by lazy { HomeController(this) }
    /**
     * Created with the fragment's lifecycle. onViewCreated later passes the view lifecycle as
     * well, so the view side is bound per view instance.
     */
    private val binder = HomeBinder(lifecycle.asMviLifecycle())

    // The footer's sponsors, shown under the widget list.
    private val footerController by lazy { HomeFooterController(this) }
    private val footerBinder = FooterBinder(lifecycle.asMviLifecycle())

    /* --- Lifecycle Methods  --- */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LayoutHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableKillOnBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both binders receive viewLifecycleOwner's lifecycle. The controllers' views are
        // therefore tied to this view and are rebound whenever the view is recreated.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
        footerBinder.onBindReady(footerController.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
        initRecyclerView()
    }

    override fun onStart() {
        super.onStart()
        // Must be set before onResume, because the onboarding checks reached from onResume read
        // it.
        coreConfig = TenantHandler.CoreConfig(requireContext())
        mainActivity.showActionBar()
    }

    override fun onResume() {
        super.onResume()
        mainActivity.showPlaceholderView(false)
        mainActivity.showBottomNavigation()
        mainActivity.disableOnBackActionBar()
        mainActivity.fixBottomNavigation()
        mainActivity.handleUserModel()
        mainActivity.handleUserToolbarVisibility()
        footerController.fetchSponsors()

        if (::adapter.isInitialized) {
            // Example: if the cached id is 7 and screenId is 7, nothing reloads here. If screenId
            // is null, a reload happens every time and the cache becomes -1.
            if (mainActivity.homeCachedScreenId != screenId || screenId == null) {
                controller.sendLoadWidgetsEvent(screenId)

                mainActivity.homeCachedScreenId = screenId ?: -1
                // Drops widgets from the previously shown screen. Because the list is now empty,
                // the else branch below sends a second load event in the same pass.
                mainActivity.homeOrderedWidgets.clear()
            }

            handleAppEvents()

            if (mainActivity.homeOrderedWidgets.isNotEmpty()) {
                // Only the first widget's type is checked. A type of 5 removes the list's top
                // padding through fixToolbar(false); any other type keeps it.
                val needToOpenFullscreen = mainActivity.homeOrderedWidgets[0].type == 5

                handleHomeOnBoarding()
                fixToolbar(!needToOpenFullscreen)
            } else {
                controller.sendLoadWidgetsEvent(screenId)
            }

        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a switch to landscape reacts, by asking the activity for portrait. Portrait changes
        // are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    /* --- View Implementation --- */

    /** Recycler **/
    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = HomeAdapter(
            requireContext(),
            mainActivity.homeOrderedWidgets,
            controller.widgetContentAction,
            mainActivity.app.styleConfig
        )
        binding.recyclerView.adapter = adapter

        initRefreshRecycler()
        recyclerViewScrollHandler()
    }

    private fun initRefreshRecycler() {
        binding.refreshRecycler.apply {
            // The refresh spinner starts at half this padding and ends at the full padding. For
            // example, 112px gives an offset range of 56 to 112.
            val toolbarHeight =
                resources.getDimension(R.dimen.padding_to_top_nav).toInt()
            setProgressViewOffset(
                false,
                toolbarHeight / 2,
                toolbarHeight
            )

            setColorSchemeColors(
                context.getAttributeColor(R.attr.focusColor),
                context.getAttributeColor(R.attr.hoverColor),
                context.getAttributeColor(R.attr.focusColor)
            )

            setProgressBackgroundColorSchemeColor(
                context.getAttributeColor(R.attr.secondaryAppBackgroundColor)
            )

            setOnRefreshListener { refreshHomeWidgets() }
        }
    }

    private fun recyclerViewScrollHandler() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running total of vertical scroll since this listener was attached. Scrolling up
            // subtracts, and the total resets only when a new view installs a new listener.
            var currentScrollPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                currentScrollPosition += dy
                // Example: scrolling down 60 and then 50 reaches 110, so the shadow drawable is
                // shown. Scrolling up 20 brings it to 90, and the toolbar turns transparent again.
                if (currentScrollPosition < 100) {
                    mainActivity.toolbar.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparent
                        )
                    )
                } else {
                    mainActivity.toolbar.background =
                        mainActivity.toolbar.context.resources.getDrawable(
                            R.drawable.toolbar_shadow,
                            mainActivity.toolbar.context.theme
                        )
                }
            }
        })
    }

    /** Refresh **/
    private fun refreshHomeWidgets() {
        controller.sendLoadWidgetsEvent(screenId)
        // Clears the pending flag so that the next handleAppEvents call does not trigger the same
        // refresh again.
        mainActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(false))
    }

    private fun refreshNotifications() {
        mainActivity.refreshNotificationsCounter()
        // Resets the notifications event to false after the counter refresh, for the same one-shot
        // reason.
        mainActivity.app.appEvents.setRefreshWidget(
            AppEvents.RefreshWidgets.RefreshNotifications(
                false
            )
        )
    }

    /* --- App events --- */
    private fun handleAppEvents() {
        // A single nullable event. Only the matching subtype with needRefresh true causes work; a
        // null event does nothing.
        mainActivity.app.appEvents.refreshWidgets?.let {
            if (it is AppEvents.RefreshWidgets.RefreshHome) {
                if (it.needRefresh) refreshHomeWidgets()
            } else if (it is AppEvents.RefreshWidgets.RefreshNotifications) {
                if (it.needRefresh) refreshNotifications()
            }
        }

        if (mainActivity.app.appEvents.castMustOpen) {
            // The flag is cleared before the activity is launched, so the expanded cast controls
            // open only once per request.
            mainActivity.app.appEvents.castMustOpen = false
            startActivity(Intent(requireContext(), CastExpandedControlsActivity::class.java))
        }
    }

    /* --- View Methods --- */
    fun handleHomeOnBoarding() {
        // Home onboarding takes priority. Otherwise the demo widget is removed and the list is
        // refreshed. The ranking card is shown before the user card, because the user card appears
        // only when ranking onboarding is off.
        if (isHomeOnBoardEnabled()) {
            fillHomeOnBoard()
        } else {
            removeHomeDemoContent()
            adapter.update(mainActivity.homeOrderedWidgets)

            if (isRankingOnBoardEnabled()) fillRankingOnBoard()

            if (isUserOnBoardEnabled() && !isRankingOnBoardEnabled()) fillUserOnBoard()
        }

        // The button is nullable in the binding. Skipping marks all four onboarding flags done,
        // reloads the widgets, and calls fillHomeOnBoard, which then hides the card and button
        // because completedOnBoarding is true.
        binding.buttonOmitOnBoard?.setOnClickListener {
            mainActivity.preferences.completedOnBoarding = true
            mainActivity.preferences.completedOnBoardingHome = true
            mainActivity.preferences.completedOnBoardingUser = true
            mainActivity.preferences.completedOnBoardingRanking = true

            controller.sendLoadWidgetsEvent(screenId)
            fillHomeOnBoard()
        }
    }

    // Demo widgets have type -1
    private fun removeHomeDemoContent() {
        // Precondition: the list is not empty, since index 0 is read first. Only positions 0 and 1
        // are checked, and at most one item is removed.
        when {
            mainActivity.homeOrderedWidgets[0].type == -1 -> {
                mainActivity.homeOrderedWidgets.removeAt(0)
            }
            mainActivity.homeOrderedWidgets.size >= 2 -> {
                if (mainActivity.homeOrderedWidgets[1].type == -1) {
                    mainActivity.homeOrderedWidgets.removeAt(1)
                }
            }
        }
    }

    fun fillHomeOnBoard() {
        binding.apply {
            // The three fill methods differ only in the text they show. Visibility follows the
            // global gate, not the per-step flags.
            cardOnBoard?.visibility = if (isOnBoardEnabled()) View.VISIBLE else View.GONE
            buttonOmitOnBoard?.visibility =
                if (isOnBoardEnabled()) View.VISIBLE else View.GONE
            cardOnBoard?.fillOnBoard(getString(es.dratetor.tiivii.home.R.string.on_boarding_home))
        }
    }

    fun fillUserOnBoard() {
        binding.apply {
            cardOnBoard?.visibility = if (isOnBoardEnabled()) View.VISIBLE else View.GONE
            buttonOmitOnBoard?.visibility =
                if (isOnBoardEnabled()) View.VISIBLE else View.GONE
            cardOnBoard?.fillOnBoard(getString(es.dratetor.tiivii.home.R.string.on_boarding_user))
        }
    }

    fun fillRankingOnBoard() {
        binding.apply {
            cardOnBoard?.visibility = if (isOnBoardEnabled()) View.VISIBLE else View.GONE
            buttonOmitOnBoard?.visibility =
                if (isOnBoardEnabled()) View.VISIBLE else View.GONE
            cardOnBoard?.fillOnBoard(getString(es.dratetor.tiivii.home.R.string.on_boarding_ranking))
        }

    }

    /**
     * The global gate. The other checks add their own completion flag, and the ranking check also
     * requires enableRatings.
     */
    fun isOnBoardEnabled(): Boolean =
        coreConfig.configSignup.enableOnBoarding
                && !mainActivity.preferences.completedOnBoarding

    fun isHomeOnBoardEnabled(): Boolean =
        coreConfig.configSignup.enableOnBoarding
                && !mainActivity.preferences.completedOnBoarding
                && !mainActivity.preferences.completedOnBoardingHome

    fun completedHomeOnBoard() {
        mainActivity.preferences.completedOnBoardingHome = true
    }

    fun isRankingOnBoardEnabled(): Boolean =
        coreConfig.configSignup.enableOnBoarding
                && coreConfig.configContent.enableRatings
                && !mainActivity.preferences.completedOnBoarding
                && !mainActivity.preferences.completedOnBoardingRanking

    fun isUserOnBoardEnabled(): Boolean =
        coreConfig.configSignup.enableOnBoarding
                && !mainActivity.preferences.completedOnBoarding
                && !mainActivity.preferences.completedOnBoardingUser

    fun fixToolbar(needToBeFixed: Boolean) {
        var paddingHeight =
            resources.getDimension(R.dimen.padding_to_top_nav).toInt()

        // When false, the top padding is zero, so the list starts directly under the toolbar.
        if (!needToBeFixed) paddingHeight = 0

        binding.recyclerView.setPaddingRelative(
            binding.recyclerView.paddingStart,
            paddingHeight,
            binding.recyclerView.paddingEnd,
            binding.recyclerView.paddingBottom
        )
    }

    fun loaderVisibility(visible: Boolean) {
        // The loader is the swipe-refresh spinner itself, so showing or hiding it also changes the
        // pull-to-refresh state.
        binding.refreshRecycler.isRefreshing = visible
    }

    fun navigateToDetail(contentId: Int) {
        findNavController().navigate(
            HomeFragmentDirections.actionFragmentHomeToFragmentDetail(contentId)
        )
    }

    fun navigateToDetailNews(contentId: Int) {
        findNavController().navigate(
            HomeFragmentDirections.actionFragmentHomeToFragmentDetailNews(contentId)
        )
    }

    fun navigateToFullContent(contentType: Int, contentId: Int) {
        // Both ints are wrapped in a FullContentType as a single navigation argument.
        findNavController().navigate(
            HomeFragmentDirections.actionFragmentHomeToFragmentFullContent(
                FullContentType(contentType, contentId)
            )
        )
    }

    fun sessionExpired() {
        mainActivity.logoutDialog()
    }

    fun showError(stringId: Int) {
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }

    fun isLoggedIn(): Boolean = mainActivity.app.appEvents.userLoggedIn

    fun showPlaceholderError(value: Boolean) {
        mainActivity.showPlaceholderView(value)
    }

    // Orientation Methods
    fun changeFragmentOrientationTo(orientation: Int) {
        // Does nothing if the fragment is not attached to an activity.
        activity?.requestedOrientation = orientation
    }

}
