/*
 * Shows the detail screen for one content item, or a demo version of it while onboarding is still
 * pending. onCreate creates the controller and binder. onViewCreated binds the view lifecycle and
 * attaches the tab pager. Each onResume picks the tenant's rating style, then takes one of three
 * paths: load demo data, rebuild the screen from data the controller already holds, or ask the
 * controller for `args.contentId`. The IDetail callbacks and loadCacheData use the same fill
 * methods, so a fresh load and a restored screen build the same widgets. The onboarding methods
 * share four flags and raise views over an overlay one step at a time.
 */
package es.dratetor.tiivii.detail.mobile.content

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import coil.Coil
import coil.request.ImageRequest
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.ArLauncher
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.dialogs.products.DialogProducts
import es.dratetor.tiivii.app.mobile.utils.extensions.filterOutputReason
import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarInfo
import es.dratetor.tiivii.app.mobile.utils.extensions.shareText
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.app.mobile.utils.hasArSupport
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.features.detail.binder.DetailBinder
import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.core.image.ViewModel.Image
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutDetailBinding
import es.dratetor.tiivii.detail.mobile.DetailController
import es.dratetor.tiivii.detail.mobile.IDetail
import es.dratetor.tiivii.detail.mobile.TabsHandler
import es.dratetor.tiivii.detail.mobile.content.tabs.comments.TabCommentsFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.info.TabExtendedInfoFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.playlist.TabPlaylistFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.related.TabRelatedFragment
import java.util.Locale
import kotlin.math.abs
import es.dratetor.tiivii.app.R as appR

/**
 * Implements IDetail, so its override methods are the entry points for content, comments, related,
 * serial and playback state. They all run on the shared `binding` and `tabsHandler`.
 */
class DetailFragment : Fragment(), IDetail {

    /**
     * Created in onCreate with this fragment as its view. Reading it before that throws, because
     * it is lateinit.
     */
    lateinit var controller: DetailController

    /**
     * Resolved on first use and then kept. The cast throws if the host value is null or is not a
     * MainActivity.
     */
    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }

    /**
     * Only `contentId` is read, and only when the controller has no content yet.
     */
    private val args: DetailFragmentArgs by navArgs()

    private lateinit var binding: LayoutDetailBinding
    private lateinit var binder: DetailBinder
    /**
     * Built in onCreate. Its configContent and configSignup flags decide visibility for reports,
     * publish date, type icons, author, comments and onboarding.
     */
    private lateinit var coreConfig: TenantHandler.CoreConfig

    /**
     * Reading this touches viewLifecycleOwner, which throws before a view exists. onViewCreated is
     * the first place it is read.
     */
    private val tabsHandler: TabsHandler by Delegates.lazyAware(lifecycle) {
        TabsHandler(WizardPagerAdapter(mutableListOf(), childFragmentManager, viewLifecycleOwner.lifecycle), requireContext())
    }

    /**
     * Recomputed from the tenant on every onResume. It selects stars, like/dislike or no rating,
     * both on the real screen and in the onboarding steps.
     */
    private var ratingStyle = RatingStyle.STARS
    /**
     * The info, comments and related flags are set by their showOnBoard* methods. When the other
     * two are already set, the third method adds the continue button.
     */
    private var onBoardInfoTab = false
    private var onBoardCommentsTab = false
    private var onBoardRelatedTab = false
    /**
     * Set when the demo play button is tapped. Until then, back presses during onboarding are
     * swallowed.
     */
    private var onBoardDetailFinished = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutDetailBinding.inflate(inflater, container, false)
        // The progress bar's spinner is an animated PNG decoded from a raw resource, replacing the
        // layout's default drawable.
        binding.progressBar.indeterminateDrawable = ApngDrawable.decode(resources, appR.raw.loading)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as lifecycle owner. It is only active
        // while the fragment is started and is removed when the fragment is destroyed.
        setOnBackPressed()
        controller = DetailController(this)
        // The binder gets the activity's lifecycle here. The view's lifecycle is handed to it
        // later, in onViewCreated.
        binder = DetailBinder(requireActivity().lifecycle.asMviLifecycle())
        coreConfig = TenantHandler.CoreConfig(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle is passed on each view creation, so a recreated view gets bound
        // again.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
        binding.viewPagerDetailSections.apply {
            isUserInputEnabled = true
            // This is the first read of tabsHandler, which builds it and its empty pager adapter.
            adapter = tabsHandler.adapter
        }
        initToolbar()
        // This must follow the adapter assignment; onResume repeats both calls in the same order
        // after swapping adapters.
        tabsHandler.handleTabsTitles(binding.tabLayout, binding.viewPagerDetailSections)
    }

    override fun onResume() {
        super.onResume()
        // A pause frees the tabs handler, so a new adapter is built: the pager must show that one
        if (binding.viewPagerDetailSections.adapter !== tabsHandler.adapter) {
            binding.viewPagerDetailSections.adapter = tabsHandler.adapter
            tabsHandler.handleTabsTitles(binding.tabLayout, binding.viewPagerDetailSections)
        }
        with(TenantHandler()) {
            // The when is exhaustive over the five tenants. Main and Petisgo get stars, Tiivii
            // gets like/dislike, and Andromeda and Casiopea get no rating.
            ratingStyle = when (getCurrentTenant()) {
                is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo -> RatingStyle.STARS
                is TenantHandler.Tenant.Tiivii -> RatingStyle.LIKE
                is TenantHandler.Tenant.Andromeda, is TenantHandler.Tenant.Casiopea -> RatingStyle.DISABLED
            }
        }
        mainActivity.apply {
            showPlaceholderView(false)
            handleUserModel()
            showBottomNavigation()
            hideToolbar()
        }
        // Logged on every resume, including returns from the player.
        controller.sendLogDetailView()
        mainActivity.handleUserToolbarVisibility()
        // In demo mode the bottom bar is hidden after being shown just above, so the user stays on
        // this screen.
        if (isOnBoardEnabled()) {
            loadDemoData()
            mainActivity.hideBottomNavigation()
        } else {
            // On a return (for example from the player), cached content is redrawn without a new
            // request. The first time, the controller is asked for the id from the navigation
            // arguments.
            if (controller.isContentInitialized()) {
                loadCacheData()
            } else {
                controller.onContentIdLoaded(args.contentId)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any change to landscape requests portrait again. Changes to portrait are left as they
        // are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lifecycleActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun setOnBackPressed() {
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Outside onboarding, arriving from a dynamic link sends the user home and clears
                // that flag. Otherwise the press goes back to the activity.
                if (!isOnBoardEnabled()) {
                    if (mainActivity.app.appEvents.fromDynamicLink) {
                        navigateWithFade("home")
                        mainActivity.app.appEvents.fromDynamicLink = false
                    } else {
                        // The callback is disabled first so the forwarded press is not caught by
                        // it again. It is never re-enabled for this fragment instance.
                        isEnabled = false
                        lifecycleActivity?.onBackPressed()
                    }
                } else {
                    // During onboarding a press does nothing until the demo play button has set
                    // onBoardDetailFinished.
                    if (onBoardDetailFinished) {
                        isEnabled = false
                        lifecycleActivity?.onBackPressed()
                    }
                    Log.d("ON_BOARDING", "handleOnBackPressed: You shall not pass")
                }
            }
        })
    }

    override fun renderContent(content: ViewModel.Content) {
        fillData(content)
    }

    override fun userGameActionSent(output: GameModel.ViewModel.ActionResult) {
        // Only the first reward is used, and only when the action succeeded. A null value becomes
        // an empty path segment, so a type-only reward gives the route "newReward/<type>/".
        if (!output.hasFailed && output.rewards.isNotEmpty()) {
            val reward = output.rewards.first().value.orEmpty()
            navigateWithFade("newReward/${output.rewards.first().type}/$reward")
        }
        // The user view is reloaded whether or not the action failed.
        mainActivity.reloadUserView()
    }

    override fun contentReported() {
        showSnackbarInfo(
            requireView(),
            requireContext().getString(R.string.report_content),
            true
        )
    }

    override fun unavailableContent(outputCode: String) {
        // The code is filtered before display. Tapping OK leaves the screen and then cancels the
        // dialog.
        showAlertDialogOk(
            getString(appR.string.unavailable_content),
            getString(appR.string.unexpected_error_code, outputCode.filterOutputReason()),
            { dialog, _ ->
                onBackPressed()
                dialog.cancel()
            }
        )
    }

    override fun contentLockByRating() {
        DialogSimpleMessageOk(requireContext()).apply {
            showDialog(
                getString(R.string.content_locked),
                getString(R.string.error_rating_locked),
                appR.drawable.ic_lock_closed_outline,
                onClickExitButton = { onBackPressed() }
            )
        }
    }

    override fun contentLockForGuests() {
        DialogSimpleMessageOk(requireContext()).apply {
            // The optional button logs the user out so they can sign in. The exit button leaves
            // the screen.
            showDialog(
                getString(R.string.content_locked),
                getString(R.string.error_guest_locked),
                appR.drawable.ic_lock_closed_outline,
                optionalButtonTitle = getString(appR.string.go_to_login),
                optionalButton = true,
                optionalOnClickButton = { mainActivity.logout() },
                onClickExitButton = { onBackPressed() }
            )
        }
    }

    override fun userSessionExpired() {
        mainActivity.logoutDialog()
    }

    override fun isLoading(loading: Boolean) {
        changeLoadingVisibility(loading)
    }

    override fun infoLoaded() {
        // Passes whether an info tab already exists together with a new info fragment.
        tabsHandler.handleNewTab(
            tabsHandler.containsTabInfo(),
            TabExtendedInfoFragment()
        )
    }

    override fun commentsLoaded(comments: List<CommentModel.ViewModel.Comment>) {
        fillCommentsLoaded(comments)
    }

    override fun emptyComments() {
        fillEmptyComments()
    }

    override fun parentId(id: Int) {
        // The button state comes from controller.parentId, not from the id passed in. The playlist
        // tab is then given its playlist title.
        fillBackToParent()
        tabsHandler.changeTabPlaylistName(
            binding.tabLayout,
            getString(R.string.playlist)
        )
    }

    override fun relatedContentLoaded(relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>) {
        fillRelatedContent(relatedContent)
    }

    override fun serialContentLoaded(serialContent: List<SerialContentModel.ViewModel.SerialContent>) {
        fillSerialContent(serialContent)
    }

    override fun changeRatingBarVisibility(canRate: Boolean) {
        binding.ratingBar.isVisible = canRate
        binding.textViewScore.isVisible = canRate
        // Only changes made by the user send a rate event. The programmatic rating set in
        // fillRatingBar does not trigger one.
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                controller.sendRateEvent(rating)
            }
        }
        // The style may override the visibility set above. For example, LIKE hides the star bar
        // even when canRate is true.
        handleRatingVisibility()
    }

    override fun changeFavVisibility(canFav: Boolean) {
        fillFavContent(canFav)
    }

    override fun changePlayVisibility(playable: ViewModel.Playable) {
        // The play button state is read from controller.contentPlayable and the current model.
        handlePlayButtonVisibility()
    }

    override fun configureShareUrl(url: String) {
        // The share button stays hidden until a URL arrives, then shares that text when tapped.
        binding.buttonActionShare.setOnClickListener { shareText(url) }
        binding.buttonActionShare.isVisible = true
    }

    override fun requestTimeOut() {
        showSnackbarError(
            requireView(),
            getString(appR.string.connection_error)
        )
    }

    /**
     * <b>Fragment creations/recreations</b> load functions
     */

    private fun loadCacheData() {
        // Rebuilds the screen from the controller's cached fields without a request. Each list is
        // only replayed when non-empty, so an empty comments list adds no tab here, unlike
        // emptyComments.
        changeLoadingVisibility(false)
        fillData(controller.content)
        handlePlayButtonVisibility()
        fillFavContent(controller.contentCanFav)
        fillBackToParent()
        tabsHandler.handleNewTab(
            tabsHandler.containsTabInfo(),
            TabExtendedInfoFragment()
        )
        if (controller.contentComments.isNotEmpty()) {
            fillCommentsLoaded(controller.contentComments)
        }
        if (controller.contentSerial.isNotEmpty()) {
            fillSerialContent(controller.contentSerial)
        }
        if (controller.contentRelated.isNotEmpty()) {
            fillRelatedContent(controller.contentRelated)
        }
    }

    private fun fillBackToParent() {
        with(TenantHandler()) {
            // Main, Petisgo and Tiivii show the button only when a parent id exists. Andromeda
            // hides it, and Casiopea leaves it as the layout set it.
            val isBoss = getCurrentTenant() is TenantHandler.Tenant.Main ||
                getCurrentTenant() is TenantHandler.Tenant.Petisgo ||
                getCurrentTenant() is TenantHandler.Tenant.Tiivii
            if (isBoss) {
                binding.buttonGoToParent.isVisible = controller.parentId != null
                // openContent shows a playback error if the parent id is null at the moment of the
                // tap.
                binding.buttonGoToParent.setOnClickListener { openContent(controller.parentId) }
            } else if (getCurrentTenant() is TenantHandler.Tenant.Andromeda) {
                binding.buttonGoToParent.isGone = true
            }
        }
    }

    /**
     * ON BOARDING
     */

    private fun loadDemoData() {
        // The demo content goes into the controller's current model only if one exists. Code that
        // reads the model (play button, fav state, toolbar) then sees demo data.
        controller.view.currentModel?.content = getDemoContent()
        controller.view.currentModel?.relatedContent = getDemoRelated()
        binding.buttonOmitOnBoard.isVisible = true
        changeLoadingVisibility(false)
        fillData(getDemoContent())
        // These lines must follow fillData. fillData runs handlePlayButtonVisibility, whose text
        // and listener are overwritten here with the demo ones.
        binding.buttonPlayContent.isVisible = true
        binding.buttonPlayContent.text = getString(R.string.see_content)
        binding.textViewContentAuthor.text = getString(R.string.created_by, getDemoContent().author)
        binding.buttonPlayContent.setOnClickListener {
            val demoId = getDemoContent().id
            val demoType = getDemoContent().type
            // Tapping play lets back presses through again, then opens the player with the demo id
            // and type.
            onBoardDetailFinished = true
            mainActivity.navigateWithSlide(
                "player/?contentId=$demoId/?contentType=$demoType/?chainedPlayback=false"
            )
        }

        handleOnBoardRatingVisibility()

        binding.buttonActionFav.isVisible = true
        // In demo mode the heart only toggles locally and sends no fav event. The next hint,
        // share, follows.
        binding.buttonActionFav.setOnClickListener {
            binding.imageActionFav.isSelected = !binding.imageActionFav.isSelected
            if (binding.imageActionFav.isSelected) {
                binding.buttonActionFav.likeAnimation()
            }
            setButtonColor(binding.imageActionFav.isSelected)
            showOnBoardShare()
        }
        // In demo mode the share button opens the ranking hint instead of sharing.
        binding.buttonActionShare.setOnClickListener { showOnBoardRanking() }

        tabsHandler.handleNewTab(
            tabsHandler.containsTabInfo(),
            TabExtendedInfoFragment()
        )
        fillCommentsLoaded(getDemoComments())
        fillRelatedContent(getDemoRelated())
        // Skipping marks every onboarding preference done. isOnBoardEnabled then returns false, so
        // the back press below is forwarded normally, and the home screen is flagged to refresh.
        binding.buttonOmitOnBoard.setOnClickListener {
            mainActivity.preferences.completedOnBoarding = true
            mainActivity.preferences.completedOnBoardingHome = true
            mainActivity.preferences.completedOnBoardingUser = true
            mainActivity.preferences.completedOnBoardingRanking = true
            mainActivity.app.appEvents.refreshWidget = AppEvents.RefreshWidgets.RefreshHome(true)
            mainActivity.onBackPressed()
        }
    }

    private fun handleOnBoardRatingVisibility() {
        // With stars, the demo score and rating text are shown and any change moves to the play
        // hint. Like and dislike move to the share hint. With no rating, the share hint shows at
        // once.
        when (ratingStyle) {
            RatingStyle.STARS -> {
                binding.linearLikeDislike.isVisible = false
                binding.ratingBar.rating = getDemoContent().score
                binding.textViewScore.text = getDemoContent().rating
                binding.ratingBar.isVisible = true
                binding.ratingBar.setOnRatingBarChangeListener { _, _, _ ->
                    showOnBoardPlay()
                }
            }
            RatingStyle.LIKE -> {
                binding.linearLikeDislike.isVisible = true
                binding.ratingBar.isVisible = false
                binding.buttonLike.setOnClickListener { showOnBoardShare() }
                binding.buttonDislike.setOnClickListener { showOnBoardShare() }
            }
            RatingStyle.DISABLED -> {
                binding.linearLikeDislike.isVisible = false
                binding.ratingBar.isVisible = false
                binding.textViewScore.isVisible = false
                showOnBoardShare()
            }
        }
    }

    fun showOnBoardInfo() {
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        binding.cardOnBoardRight.isVisible = true
        binding.cardOnBoardLeft.isVisible = false
        binding.cardOnBoardRight.fillOnBoard(
            getString(R.string.on_boarding_detail_description)
        )
        // A translationZ of 100 draws the tabs above the onboarding backgrounds. The later steps
        // lower it back to 0.
        binding.tabLayout.animElevation(100f)
        onBoardInfoTab = true
        // Example: after the info and comments hints, opening related is the third step, so its
        // card gets the continue button to the actions step.
        if (onBoardCommentsTab && onBoardRelatedTab) {
            binding.cardOnBoardRight.fillContinueButton(
                true,
                { showOnBoardActions() }
            )
        }
    }

    fun showOnBoardComments() {
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        binding.cardOnBoardRight.isVisible = false
        binding.cardOnBoardLeft.isVisible = true
        binding.cardOnBoardLeft.fillOnBoard(
            getString(R.string.on_boarding_comments),
            2
        )
        binding.tabLayout.animElevation(100f)
        onBoardCommentsTab = true
        if (onBoardInfoTab && onBoardRelatedTab) {
            binding.cardOnBoardLeft.fillContinueButton(
                true,
                { showOnBoardActions() }
            )
        }
    }

    fun showOnBoardRelated() {
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        binding.cardOnBoardRight.isVisible = true
        binding.cardOnBoardLeft.isVisible = false
        binding.cardOnBoardRight.fillOnBoard(
            getString(R.string.on_boarding_detail_related)
        )
        binding.tabLayout.animElevation(100f)
        onBoardRelatedTab = true
        if (onBoardInfoTab && onBoardCommentsTab) {
            binding.cardOnBoardRight.fillContinueButton(
                true,
                { showOnBoardActions() }
            )
        }
    }

    private fun showOnBoardActions() {
        // The tabs and star bar are lowered. Stars raise the fav/share row, and LIKE raises the
        // like/dislike row. With no rating nothing is raised, and the card keeps its previous
        // text.
        binding.tabLayout.animElevation(0f)
        binding.ratingBar.animElevation(0f)
        when (ratingStyle) {
            RatingStyle.DISABLED -> {
                binding.linearLikeDislike.animElevation(0f)
                binding.linearActionsButtons.animElevation(0f)
            }
            RatingStyle.STARS -> {
                binding.linearLikeDislike.animElevation(0f)
                binding.linearActionsButtons.animElevation(100f)
                binding.cardOnBoardRight.fillOnBoard(getString(R.string.on_boarding_detail_fav))
            }
            RatingStyle.LIKE -> {
                binding.linearLikeDislike.animElevation(100f)
                binding.linearActionsButtons.animElevation(0f)
                binding.cardOnBoardRight.fillOnBoard(getString(R.string.on_boarding_detail_like))
            }
        }
        binding.cardOnBoardRight.isVisible = true
        binding.cardOnBoardLeft.isVisible = false
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        // Both continue buttons are removed. From here on, the next step comes from tapping a
        // raised control.
        binding.cardOnBoardRight.fillContinueButton(
            false,
            { }
        )
        binding.cardOnBoardLeft.fillContinueButton(
            false,
            { }
        )
    }

    private fun showOnBoardShare() {
        binding.tabLayout.animElevation(0f)
        binding.linearLikeDislike.animElevation(0f)
        // Only the fav/share row is raised. The demo share listener then leads to the ranking
        // step.
        binding.linearActionsButtons.animElevation(100f)
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        binding.cardOnBoardRight.isVisible = false
        binding.cardOnBoardLeft.isVisible = true
        binding.cardOnBoardLeft.fillOnBoard(
            getString(R.string.on_boarding_detail_share),
            2
        )
    }

    private fun showOnBoardRanking() {
        // Main and Petisgo get a ranking step on the star bar. Every other tenant goes straight to
        // the play step.
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo -> onBoardRankingPetisgo()
            is TenantHandler.Tenant.Tiivii, is TenantHandler.Tenant.Andromeda, is TenantHandler.Tenant.Casiopea -> onBoardRankingTiivii()
        }
    }

    private fun onBoardRankingTiivii() {
        // Restores the rating widgets for the current style before everything is lowered for the
        // play step.
        handleRatingVisibility()
        binding.tabLayout.animElevation(0f)
        binding.linearActionsButtons.animElevation(0f)
        binding.linearLikeDislike.animElevation(0f)
        showOnBoardPlay()
    }

    private fun onBoardRankingPetisgo() {
        binding.tabLayout.animElevation(0f)
        binding.linearActionsButtons.animElevation(0f)
        binding.linearLikeDislike.animElevation(0f)
        // The raised star bar's demo listener, set in handleOnBoardRatingVisibility, leads on to
        // the play step.
        binding.ratingBar.animElevation(100f)
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        binding.cardOnBoardRight.isVisible = true
        binding.cardOnBoardLeft.isVisible = false
        binding.cardOnBoardRight.fillOnBoard(
            getString(R.string.on_boarding_detail_ranking)
        )
    }

    private fun showOnBoardPlay() {
        binding.tabLayout.animElevation(0f)
        binding.ratingBar.animElevation(0f)
        binding.linearActionsButtons.animElevation(0f)
        binding.linearLikeDislike.animElevation(0f)
        // Only the play button is raised. Its demo listener ends onboarding for this screen.
        binding.buttonPlayContent.animElevation(100f)
        binding.backgroundOnBoarding.isVisible = true
        binding.backgroundOnBoardingBottom.isVisible = true
        binding.cardOnBoardRight.isVisible = false
        binding.cardOnBoardLeft.isVisible = true
        binding.cardOnBoardLeft.fillOnBoard(
            getString(R.string.on_boarding_detail_play),
            2
        )
        binding.cardOnBoardRight.fillContinueButton(
            false,
            { }
        )
        binding.cardOnBoardLeft.fillContinueButton(
            false,
            { }
        )
    }

    private fun getDemoContent(): ViewModel.Content {
        val image = Image(
            -1,
            0,
            0,
            "https://media.example:8080/v1/demo/assets/poster",
            Image.Type.POSTER
        )
        // A new object is built on every call, so each caller gets its own copy. The score and
        // rating text used by handleOnBoardRatingVisibility come from here.
        return ViewModel.Content(
            -1,
            image,
            image,
            image,
            "Demo",
            "Test onBoarding",
            "Demo",
            null,
            "OnBoard",
            "--",
            mutableListOf(),
            "5",
            4.0f,
            5,
            "--:--",
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            false,
            ContentTypeModel.ViewModel.ContentType.VOD,
            1,
            mutableMapOf(),
            "",
            Image(
                -1,
                0,
                0,
                "https://media.example:8080/v1/demo/assets/poster",
                Image.Type.POSTER
            ),
            "test",
            null,
            null
        )
    }

    private fun getDemoComments(): ArrayList<CommentModel.ViewModel.Comment> {
        return arrayListOf<CommentModel.ViewModel.Comment>().apply {
            // A single demo comment, so the comments tab has one row to show.
            add(
                CommentModel.ViewModel.Comment(
                    0,
                    "onBoarding",
                    "Demo",
                    "2021-01-01T09:00:00+0000"
                )
            )
        }
    }

    private fun getDemoRelated(): ArrayList<RelatedContentModel.ViewModel.RelatedContent> {
        return arrayListOf<RelatedContentModel.ViewModel.RelatedContent>().apply {
            val image = Image(
                -1,
                0,
                0,
                "https://media.example:8080/v1/demo/assets/poster",
                Image.Type.POSTER
            )
            // A single related item with the same demo image in each image slot.
            add(
                RelatedContentModel.ViewModel.RelatedContent(
                    0,
                    "onBoarding",
                    "Demo",
                    ContentTypeModel.ViewModel.ContentType.VOD,
                    image,
                    image,
                    image,
                    null
                )
            )
        }
    }

    /**
     * <b>Content data</b> fill functions
     */

    private fun fillData(content: ViewModel.Content) {
        // The background image loads once the view is laid out (see loadImage). The other fields
        // are set immediately.
        loadImage(content.background)
        binding.textViewContentTitle.text = content.title
        fillAdditionalData(content)
        handlePlayButtonVisibility()
        fillRatingBar()
        // With no current model, the favorite state is false.
        binding.buttonActionFav.isSelected = controller.view.currentModel?.isFavorite ?: false
        // The heart's tap toggles the image's selected flag: it starts from the content's state.
        binding.imageActionFav.isSelected = binding.buttonActionFav.isSelected
        // Sets the filled or outline background from the same favorite flag.
        setButtonColor(controller.view.currentModel?.isFavorite ?: false)
        // report button
        binding.buttonReportContent.isVisible = isLoggedIn() && coreConfig.configContent.enableReports
        // The button is disabled on tap so a second report dialog cannot open. The dialog's second
        // callback enables it again, and the third shows the error (no reason chosen).
        binding.buttonReportContent.setOnClickListener { buttonReport ->
            buttonReport?.isEnabled = false
            // A new report dialog controller is created on each tap, with the controller's current
            // report reasons.
            ReportDialogController(requireContext()).openReportDialog(
                controller.reportReasons,
                { reason -> controller.sendReportEvent(reason) },
                { buttonReport?.isEnabled = true },
                { message -> showSnackbarError(requireView(), message, true) }
            )
        }
    }

    private fun fillAdditionalData(content: ViewModel.Content) {
        var typesCategory = content.category
        if (typesCategory.isNotEmpty()) {
            // Only the first character changes, using the default locale. For example,
            // "documental" becomes "Documental", while an empty category stays empty.
            typesCategory =
                typesCategory.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
        binding.textViewContentCategory.text = typesCategory
        // Of the five tenants, only Andromeda is not listed, so only Andromeda hides the category.
        // isInvisible keeps its space in the layout.
        binding.textViewContentCategory.isInvisible = with(TenantHandler()) {
            !(getCurrentTenant() is TenantHandler.Tenant.Main || getCurrentTenant() is TenantHandler.Tenant.Petisgo || getCurrentTenant() is TenantHandler.Tenant.Tiivii || getCurrentTenant() is TenantHandler.Tenant.Casiopea)
        }
        binding.textViewContentPublishDate.text = content.publishDate
        binding.textViewContentPublishDate.isInvisible = !coreConfig.configContent.showPublishDate
        binding.contentTagView.fillTag(
            content.type,
            mainActivity.app.styleConfig?.tagTextColor,
            mainActivity.app.styleConfig?.tagBackgroundColor,
            true
        )
        binding.contentTagView.isInvisible = !coreConfig.configContent.showContentTypeIcons
        binding.textViewContentAuthor.text = getString(R.string.created_by, content.author)
        binding.textViewContentAuthor.isInvisible = !coreConfig.configContent.showAuthor
    }

    private fun fillRatingBar() {
        if (ratingStyle == RatingStyle.DISABLED) {
            binding.ratingBar.isGone = true
            binding.linearLikeDislike.isGone = true
            binding.textViewScore.isGone = true
        } else {
            // Both the stars and the score text come from the model's userRating. Without one, the
            // bar shows 0 and the text shows the placeholder.
            binding.ratingBar.rating = controller.view.currentModel?.userRating?.toFloat() ?: 0f
            var score = (controller.view.currentModel?.userRating?.toFloat()
                ?: getString(appR.string.no_value_placeholder)).toString()
            // Example: a userRating of 4 becomes "4.0" and then "4", while 3.5 stays "3.5".
            if (score.contains(".0")) {
                score = score.replace(".0", "")
            }
            if (score.contains(".00")) {
                score = score.replace(".00", "")
            }
            // The empty marker shows only when the text is the placeholder and the star bar is
            // currently visible. That depends on visibility calls made before this one.
            ratingEmptyPlaceholderVisibility(score == getString(appR.string.no_value_placeholder) && binding.ratingBar.isVisible)
            binding.textViewScore.text = score
        }
    }

    private fun ratingEmptyPlaceholderVisibility(visibility: Boolean) {
        binding.textViewScoreEmpty.isVisible = visibility
    }

    private fun setButtonColor(isFav: Boolean) {
        binding.buttonActionFav.setBackgroundResource(
            if (isFav) R.drawable.background_add_list_detail_filled
            else R.drawable.background_add_list_detail
        )
    }

    private fun fillFavContent(canFav: Boolean) {
        binding.buttonActionFav.isVisible = canFav
        // Each tap flips the selected state and sends the new state to the controller. It also
        // flags the home screen for refresh so its lists can pick up the change.
        binding.buttonActionFav.setOnClickListener {
            binding.imageActionFav.isSelected = !binding.imageActionFav.isSelected
            if (binding.imageActionFav.isSelected) {
                binding.buttonActionFav.likeAnimation()
            }
            setButtonColor(binding.imageActionFav.isSelected)
            controller.sendFavEvent(binding.imageActionFav.isSelected)
            mainActivity.app.appEvents.refreshWidget = AppEvents.RefreshWidgets.RefreshHome(true)
        }
    }

    private fun fillSerialContent(serialContent: List<SerialContentModel.ViewModel.SerialContent>) {
        // The title is set before the tab is handled, so a newly created playlist tab can use it.
        // The lambda refreshes that tab's list, and does nothing if no playlist fragment is found.
        controller.serialContentTitle?.let { tabsHandler.serialContentTitle = it }
        tabsHandler.handleNewTab(
            tabsHandler.containsTabPlaylist(),
            TabPlaylistFragment(),
            { tabsHandler.getTabPlaylist()?.refreshPlaylistRecycler(serialContent) }
        )
    }

    private fun handleRatingVisibility() {
        // Applies only visibility for the style. The star bar's listener is set in
        // changeRatingBarVisibility, and like/dislike listeners in showRatingStyleLike.
        when (ratingStyle) {
            RatingStyle.DISABLED -> disabledRatingBar()
            RatingStyle.STARS -> showRatingStyleStars()
            RatingStyle.LIKE -> showRatingStyleLike()
        }
    }

    private fun disabledRatingBar() {
        binding.ratingBar.isGone = true
        binding.linearLikeDislike.isGone = true
        binding.textViewScore.isGone = true
    }

    private fun showRatingStyleStars() {
        binding.ratingBar.isVisible = true
        binding.linearLikeDislike.isGone = true
    }

    private fun showRatingStyleLike() {
        binding.ratingBar.isGone = true
        binding.textViewScore.isVisible = true
        binding.textViewScoreEmpty.isGone = true
        binding.linearLikeDislike.isVisible = true
        // Like sends a rating of 1.0 and dislike 0.0. Both dispatch directly on controller.view
        // rather than through sendRateEvent, and in demo mode both only advance to the share hint.
        binding.buttonLike.setOnClickListener {
            if (isOnBoardEnabled()) {
                showOnBoardShare()
            } else {
                showSnackbarInfo(
                    requireView(),
                    requireContext().getString(R.string.new_like)
                )
                controller.view.dispatch(
                    DetailView.Event.Rate(1.0f)
                )
            }

        }
        binding.buttonDislike.setOnClickListener {
            if (isOnBoardEnabled()) {
                showOnBoardShare()
            } else {
                showSnackbarInfo(
                    requireView(),
                    requireContext().getString(R.string.new_like)
                )
                controller.view.dispatch(
                    DetailView.Event.Rate(0.0f)
                )
            }
        }
    }

    private fun fillCommentsLoaded(comments: List<CommentModel.ViewModel.Comment>) {
        if (coreConfig.configContent.enableComments) {
            // Adds the comments tab if missing and loads the list into it. With comments disabled
            // in the config, nothing is done.
            tabsHandler.handleNewTab(
                tabsHandler.containsTabComments(),
                TabCommentsFragment(),
                { tabsHandler.getTabComments()?.refreshCommentsRecycler(comments) }
            )
            // Example: a guest with zero comments gets the tab added and removed again. A
            // logged-in user keeps the empty tab so they can post.
            if (!mainActivity.app.appEvents.userLoggedIn &&
                comments.isEmpty() &&
                tabsHandler.containsTabComments()
            ) {
                tabsHandler.adapter.deleteUnique(TabCommentsFragment::class.java)
            }
        }
    }

    private fun fillEmptyComments() {
        // Only logged-in users get an empty comments tab, because guests cannot fill it.
        if (coreConfig.configContent.enableComments && mainActivity.app.appEvents.userLoggedIn) {
            tabsHandler.handleNewTab(
                tabsHandler.containsTabComments(),
                TabCommentsFragment(),
                { tabsHandler.getTabComments()?.refreshCommentsRecycler(emptyList()) }
            )
        }
    }

    private fun fillRelatedContent(relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>) {
        // Adds the related tab if missing and loads the list into its recycler.
        tabsHandler.handleNewTab(
            tabsHandler.containsTabRelated(),
            TabRelatedFragment(),
            { tabsHandler.getTabRelated()?.refreshRelatedContentRecycler(relatedContent) }
        )
    }

    private fun handlePlayButtonVisibility() {
        // By default the button plays the content itself. CHILDREN switches it to the playable
        // child as VOD.
        var videoIdToPlay = controller.view.currentModel?.content?.id
        var videoTypeToPlay = controller.view.currentModel?.content?.type
        when (controller.contentPlayable) {
            ViewModel.Playable.DIRECT -> {
                binding.buttonPlayContent.isVisible = true
                binding.buttonPlayContent.text = getString(R.string.see_content)
            }
            ViewModel.Playable.CHILDREN -> {
                binding.buttonPlayContent.isVisible = true
                binding.buttonPlayContent.text = getString(R.string.start_serie)
                videoIdToPlay = controller.view.currentModel?.playableChild?.id
                videoTypeToPlay = ContentTypeModel.ViewModel.ContentType.VOD
                if (controller.view.currentModel?.playableChild?.id == null) {
                    // When there is no playable child, the button is hidden even though it was
                    // just made visible.
                    binding.buttonPlayContent.isGone = true
                }
            }
            // DISABLED still shows the button. The tap then goes through playContent, whose
            // support checks decide what happens.
            ViewModel.Playable.DISABLED -> {
                binding.buttonPlayContent.text = getString(R.string.see_content)
                binding.buttonPlayContent.isVisible = true
            }
            else -> {}
        }
        // The id and type are captured now, so a later model change needs another call to update
        // the button. Nothing happens on tap if either value is null.
        binding.buttonPlayContent.setOnClickListener {
            videoIdToPlay?.let { id ->
                videoTypeToPlay?.let { type -> playContent(id, type) }
            }
        }
    }

    /**
     * <b>Common functions</b> functions
     */

    private fun View.animElevation(value: Float) {
        // Animates translationZ from its current value to the target over 300 ms. A higher value
        // draws the view above siblings with lower values, such as the onboarding overlays.
        ObjectAnimator.ofFloat(this, "translationZ", value).apply {
            duration = 300
            start()
        }
    }

    /**
     * <b>Image loaders</b> functions
     */

    private fun loadImage(image: Image?) {
        // Waits for the pre-draw pass so the image view has its layout size before the request is
        // made.
        binding.imageViewContentBackground.viewTreeObserver?.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so it runs only once per loadImage call.
                    binding.imageViewContentBackground.viewTreeObserver?.removeOnPreDrawListener(this)
                    // A null or blank URL shows the theme's default placeholder instead of a
                    // network image.
                    if (!image?.url.isNullOrBlank()) {
                        binding.imageViewContentBackground.height.toDp
                        binding.imageViewContentBackground.width.toDp
                        image?.url?.let { url ->
                            val imageView = binding.imageViewContentBackground
                            Coil.imageLoader(imageView.context).enqueue(
                                ImageRequest.Builder(imageView.context)
                                    .data(url)
                                    .target(imageView)
                                    .build()
                            )
                        }
                    } else {
                        loadImageDefault()
                    }
                    // Returning false cancels this one drawing pass. The image shows on a later
                    // frame.
                    return false
                }
            }
        )
    }

    private fun loadImageDefault() {
        // The placeholder comes from a theme attribute, so each theme can supply its own image.
        binding.imageViewContentBackground.setImageDrawable(
            requireContext().getAttributeDrawable(appR.attr.placeholderDefault)
        )
    }

    /**
     * <b>Accessories</b> functions
     */

    private fun changeLoadingVisibility(loading: Boolean) {
        // Drives only the screen's loader indicator. The progress bar set up in onCreateView is
        // not touched here.
        binding.loaderIndicator.isVisible = loading
    }

    private fun initToolbar() {
        // The title may still be null here if the content has not loaded. setToolbarContent reads
        // it again when the bar collapses.
        binding.toolbarTitle.text = model?.content?.title
        // The bar counts as collapsed when the scroll offset reaches the full range. For example,
        // a range of 300 with offset -300 is collapsed, and -299 is not.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            setToolbarContent(
                abs(verticalOffset) >= appBarLayout.totalScrollRange
            )
        })
        binding.toolbarBackButton.setOnClickListener {
            // The toolbar's back button goes through the activity, so this fragment's back
            // callback still applies its rules.
            mainActivity.onBackPressed()
        }
    }

    private fun setToolbarContent(isCollapsed: Boolean = false) {
        // Views are only touched when the wanted visibility differs from the current one. Repeated
        // offset callbacks in the same state do no work.
        val newVisibility = if (isCollapsed) View.VISIBLE else View.GONE
        if (isCollapsed) {
            if (binding.toolbarTitle.visibility != newVisibility) {
                binding.toolbarTitle.text = model?.content?.title
                binding.toolbarTitle.isVisible = true
            }
        } else {
            if (binding.toolbarTitle.visibility != newVisibility) {
                binding.toolbarTitle.text = model?.content?.title
                binding.toolbarTitle.isGone = true
            }
        }
    }

    /**
     * <b>Internal</b> & <b>User input</b> functions
     */

    val model: DetailView.Model?
        get() = controller.view.currentModel

    /**
     * Blank text, such as "   ", is dropped without dispatching an event.
     */
    fun sendComment(comment: String) {
        if (comment.isNotBlank()) {
            controller.view.dispatch(
                DetailView.Event.AddComment(
                    comment
                )
            )
        }
    }

    /**
     * Exposes the controller's view so other classes can reach it without the controller itself.
     */
    val controllerView get() = controller.view

    fun openContent(contentId: Int?) {
        // Navigates to a new instance of this same destination with the given id. A null id shows
        // a playback error.
        if (contentId != null) {
            val action = DetailFragmentDirections.actionFragmentDetailSelf(contentId)
            findNavController().navigate(action)
        } else {
            showSnackbarError(
                requireView(),
                getString(R.string.playback_error),
                true
            )
        }
    }

    /**
     * Reads the app-wide login flag. It is used for the report button, comment tabs and the
     * session lock.
     */
    fun isLoggedIn() = mainActivity.app.appEvents.userLoggedIn

    fun playContent(contentId: Int, contentType: ContentTypeModel.ViewModel.ContentType) {
        // AR content first checks device support. On confirm it launches AR with the loader shown,
        // and closing the dialog hides the loader again.
        if (contentType == ContentTypeModel.ViewModel.ContentType.AR) {
            if (hasArSupport(this.requireActivity())) {
                DialogSimpleMessageOk(requireContext()).showDialog(
                    getString(R.string.dialog_ar_title),
                    getString(R.string.dialog_ar_message),
                    appR.drawable.ic_tag_ar,
                    optionalButtonTitle = getString(appR.string.continue_text),
                    optionalButton = true,
                    optionalOnClickButton = {
                        ArLauncher(requireActivity(), contentId)
                        changeLoadingVisibility(true)
                    },
                    onClickExitButton = { changeLoadingVisibility(false) }
                )
            } else {
                showSnackbarError(
                    requireView(),
                    getString(appR.string.error_content_type_unknown),
                    true
                )
            }
        } else {
            // The checks use the controller's playback support for the current content, not the id
            // passed in, even when that id is a child's.
            when (val playbackSupport = controller.contentPlaybackSupport) {
                is ViewModel.PlaybackSupport.Ready -> mainActivity.navigateWithSlide(
                    "player/?contentId=$contentId/?contentType=$contentType/?chainedPlayback=false"
                )
                is ViewModel.PlaybackSupport.Locked.UserSessionRequired -> {
                    // When a session is required, a logged-in user goes to the player and a guest
                    // is sent to the user screen.
                    if (isLoggedIn()) {
                        mainActivity.navigateWithSlide(
                            "player/?contentId=$contentId/?contentType=$contentType/?chainedPlayback=false"
                        )
                    } else {
                        mainActivity.navigateWithFade("user")
                    }
                }
                is ViewModel.PlaybackSupport.Unavailable.MissingIframe -> {
                    showSnackbarError(
                        requireView(),
                        "PlaybackSupport Unavailable: 'Missing iFrame'",
                        true
                    )
                }
                is ViewModel.PlaybackSupport.Unavailable.ServiceUnavailable -> {
                    showSnackbarError(
                        requireView(),
                        "PlaybackSupport Unavailable: 'ServiceUnavailable'",
                        true
                    )
                }
                is ViewModel.PlaybackSupport.Unavailable.MissingVideoUrl -> {
                    showSnackbarError(
                        requireView(),
                        "PlaybackSupport Unavailable: 'Missing Smil'",
                        true
                    )
                }
                is ViewModel.PlaybackSupport.Unsupported.NoContentTypeSupport -> {
                    showSnackbarError(
                        requireView(),
                        "PlaybackSupport Unsupported: 'NoContentTypeSupport'",
                        true
                    )
                }
                is ViewModel.PlaybackSupport.Unsupported.NoPlatformSupport -> {
                    showSnackbarError(
                        requireView(),
                        "PlaybackSupport Unsupported: 'NoPlatformSupport'",
                        true
                    )
                }
                is ViewModel.PlaybackSupport.Locked.MissingAchievements -> {
                    // Names only the first achievement in the list.
                    DialogSimpleMessageOk(requireContext()).showDialog(
                        getString(appR.string.warning),
                        getString(appR.string.missing_achievements, playbackSupport.achievements[0].name),
                        appR.drawable.ic_lock_closed_outline
                    )
                }
                is ViewModel.PlaybackSupport.Locked.MissingProduct -> {
                    // The product sheet gets the products, the model's products URL and its share
                    // URL. Either URL is empty when the model or the value is null.
                    DialogProducts(playbackSupport.products.toMutableList(), model?.productsUrl.orEmpty(), requireContext()).openBottomActionsSheet(
                        model?.shareUrl.orEmpty()
                    )
                }
                is ViewModel.PlaybackSupport.Locked.Rating -> {
                    DialogSimpleMessageOk(requireContext()).apply {
                        showDialog(
                            getString(R.string.content_locked),
                            getString(R.string.error_rating_locked),
                            appR.drawable.ic_lock_closed_outline,
                            onClickExitButton = { onBackPressed() }
                        )
                    }
                }
                is ViewModel.PlaybackSupport.Locked.Other -> {
                    showSnackbarError(
                        requireView(),
                        "PlaybackSupport Locked: 'Other'",
                        true
                    )
                }
                else -> {
                    // Any support state not matched above falls back to the generic playback
                    // error.
                    showSnackbarError(
                        requireView(),
                        getString(R.string.playback_error),
                        true
                    )
                }
            }
        }
    }

    fun sendLogDetailItem(selectedItemId: Int) {
        // Logs the selected item id through the controller's view.
        controller.view.dispatch(DetailView.Event.LogSelectItem(selectedItemId))
    }

    /**
     * Comparing with == false means only an explicit false enables onboarding, and only when the
     * signup config allows it.
     */
    fun isOnBoardEnabled() =
        coreConfig.configSignup.enableOnBoarding && mainActivity.preferences.completedOnBoarding == false
}
