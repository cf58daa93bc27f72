/*
 * Shows the user's ranking screen. The screen has a header with avatar, nickname, position and
 * score, a card for the closest achievement, and a pager with a ranking tab and an achievements
 * tab. UserBinder feeds the local controller's user view once the view exists. In onStart the core
 * ranking controller is bound to a renderer and output handler from that local controller, then
 * asked to reload user stats. Each onResume redraws the header from whatever the local controller
 * holds and rebuilds the tabs. While onboarding is pending, the bottom navigation is hidden and
 * back presses are swallowed.
 */
package es.dratetor.tiivii.user.mobile.ranking

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import coil.imageLoader
import coil.request.ImageRequest
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.features.ranking.view.RankingView
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutUserRankingBinding
import es.dratetor.tiivii.user.mobile.ranking.tabs.TabsHandler
import es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist.TabAchievementsListFragment
import es.dratetor.tiivii.user.mobile.ranking.tabs.rankinglist.TabRankingListFragment
import es.dratetor.tiivii.user.profile.binder.UserBinder
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import es.dratetor.tiivii.app.R as appR

class RankingFragment : Fragment(R.layout.layout_user_ranking), DIAware {
    private lateinit var binding: LayoutUserRankingBinding

    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * MainActivity; being lazy, it happens on first use rather than at attach.
     */
    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }
    private val controller: RankingController by lazy { RankingController(this) }
    private var tabsMediator: TabLayoutMediator? = null
    /**
     * Built on first access. The adapter takes childFragmentManager and viewLifecycleOwner, and
     * viewLifecycleOwner throws before onCreateView or after onDestroyView, so it must first be
     * touched while a view exists.
     */
    val tabsHandler: TabsHandler by Delegates.lazyAware(lifecycle) {
        TabsHandler(WizardPagerAdapter(mutableListOf(), childFragmentManager, viewLifecycleOwner.lifecycle), requireContext())
    }

    //DI
    override val di: DI by closestDI()
    private val userBinder: UserBinder by instance<UserBinder>()
    /**
     * Tied to the activity's lifecycle rather than the fragment's, so this controller lives as
     * long as MainActivity. Only its bind call in onStart is scoped to the view lifecycle.
     */
    private val rankingController: es.dratetor.tiivii.core.features.ranking.RankingController by lazy {
        es.dratetor.tiivii.core.features.ranking.RankingController(mainActivity.lifecycle.asMviLifecycle())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so that back handling is in place before any view or onboarding
        // UI appears.
        setOnBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutUserRankingBinding.inflate(inflater, container, false)
        // The progress bar spins with an animated PNG decoded from a raw resource instead of the
        // default indeterminate drawable.
        binding.progressBar.indeterminateDrawable = ApngDrawable.decode(resources, appR.raw.loading)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the view lifecycle so the user binding stops when the view is destroyed, even if
        // the fragment instance is kept.
        userBinder.onBindReady(controller.userView, viewLifecycleOwner.lifecycle.asMviLifecycle())
    }

    override fun onStart() {
        super.onStart()

        // Rebinds on every start with the view lifecycle, so a return from the background gets a
        // fresh binding.
        rankingController.bind(
            controller.buildModelRankingRenderer(),
            controller::handleRankingOutput,
            viewLifecycleOwner.lifecycle.asMviLifecycle()
        )
        // Dispatched after bind so that the reload's result reaches the renderer that was just
        // attached.
        rankingController.dispatch(RankingView.Event.ReloadUserStats)
    }

    override fun onResume() {
        super.onResume()

        mainActivity.showPlaceholderView(false)
        mainActivity.showBottomNavigation()
        mainActivity.enableOnBackActionBar()
        mainActivity.hideToolbarUserView()

        // Runs on every resume, so header and tabs reflect whatever the controller holds at that
        // moment, including data that arrived while paused.
        fillData()
        fillTabs()

        // Comes after showBottomNavigation above, so onboarding overrides it and the bar stays
        // hidden.
        if (isOnBoardEnabled()) { mainActivity.hideBottomNavigation() }
    }

    /************* Init Helpers *************/
    private fun fillTabs() {
        binding.tabLayout.removeAllTabs()
        binding.viewPagerSections.isUserInputEnabled = true
        binding.viewPagerSections.adapter = tabsHandler.adapter
        tabsHandler.addTab(TabRankingListFragment())
        tabsHandler.addTab(TabAchievementsListFragment())
        // The previous mediator is detached before a new one is attached, so only one mediator
        // syncs the TabLayout and ViewPager2 after repeated resumes.
        tabsMediator?.detach()
        tabsMediator = tabsHandler.handleTabsTitles(binding.tabLayout, binding.viewPagerSections)
    }

    /************* Render Helpers *************/
    fun changeLoadingVisibility(loading: Boolean) {
        binding.loaderIndicator.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun fillAvatarData() {
        // Each fill helper checks its own initialized flag, so missing data leaves that view as it
        // was instead of throwing on an uninitialized value.
        if (controller.isAvatarInitialized()) {
            binding.imageAvatar.also { imageView ->
                imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context).apply {
                        data(controller.userAvatar.url)
                        target(imageView)
                        crossfade(true)
                        placeholder(appR.drawable.default_avatar)
                    }.build()
                )
            }
        }
    }

    private fun fillNicknameData() {
        if (controller.isNicknameInitialized()) binding.textUserNickName.text = controller.userNickname
    }

    private fun fillPositionData() {
        if (controller.isPositionInitialized()) binding.textPosition.text = controller.getUserPosition().toString()
    }

    private fun fillScoreData() {
        if (controller.isScoreInitialized()) binding.textScore.text = controller.getUserScore().toString()
    }

    private fun fillClosestAchievementData() { handleClosestAchievementCardVisibility(); fillClosestAchievementCard() }

    /**
     * Exactly one of two states is shown: the closest-achievement text and card, or the medal card
     * when there is no closest achievement.
     */
    private fun handleClosestAchievementCardVisibility() {
        if (controller.isClosestAchievementInitialized()) {
            binding.textClosestAchievement.visibility = View.VISIBLE
            binding.cardClosestAchievement.visibility = View.VISIBLE
            binding.cardMedal.visibility = View.GONE
        } else {
            binding.textClosestAchievement.visibility = View.GONE
            binding.cardClosestAchievement.visibility = View.GONE
            binding.cardMedal.visibility = View.VISIBLE
        }
    }

    private fun fillClosestAchievementCard() {
        if (controller.isClosestAchievementInitialized()) {
            binding.textAchievementName.text = controller.closestAchievement.name
            fillAchievementProgress()
        }
    }

    private fun fillAchievementProgress() {
        // Computed in Double, then truncated and clamped to 0..100. For example, score 30 with 120
        // points needed gives 25, and score 150 with 100 needed gives 150, clamped to 100. With
        // zero points needed, a positive score gives Infinity, which toInt turns into
        // Int.MAX_VALUE and then 100. A zero score over zero gives NaN, which becomes 0.
        var progress = ((controller.getUserScore().toDouble() / controller.closestAchievement.pointsNeeded) * 100).toInt()
        progress = when {
            progress > 100 -> { 100 }
            progress < 0 -> { 0 }
            else -> { progress }
        }
        // Because of the clamp, progress always falls in one of the icon ranges below. For
        // example, 25 picks the low icon and 26 the mid icon.
        binding.progress.progress = progress
        binding.textAchievementProgress.text = requireContext().getString(R.string.percent, progress)

        // Achievement icons
        when (progress) {
            in 0..25 -> { binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_low) }
            in 26..50 -> { binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_mid) }
            in 51..75 -> { binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_high) }
            in 76..100 -> { binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_completed) }
        }
    }

    /**
     * Reads the controller on every access; nothing is cached in the fragment.
     */
    val userScore: Int get() = controller.getUserScore()

    fun fillData() {
        fillAvatarData()
        fillNicknameData()
        fillPositionData()
        fillScoreData()
        fillClosestAchievementData()
    }

    /************* EXTRA *************/

    fun showError(stringId: Int) {
        // requireView throws if called when the fragment has no view, for example after
        // onDestroyView.
        showSnackbarError(requireView(), requireContext().getString(stringId), true)
    }

    /**
     * Asks the given layout to measure again so a scroll container can fit changed content. A null
     * argument does nothing.
     */
    fun resizeScrollByContent(viewMainLayout: View?) {
        viewMainLayout?.requestLayout()
    }

    /************* GETTERS *************/
    val rankingList: List<UserStatsModel.ViewModel.Ranking> get() = controller.ranking
    val achievementsList: List<GameModel.ViewModel.Achievement> get() = controller.achievements
    val rewardsList: List<GameModel.ViewModel.Reward> get() = controller.rewards

    /*************** OnBoarding **************/
    fun isOnBoardEnabled(): Boolean {
         // True only when the tenant's signup config turns onboarding on and the stored
         // preferences say onboarding is not yet completed.
         return (
                 TenantHandler.CoreConfig(
                     requireContext()
                 )
                     .configSignup
                     .enableOnBoarding
                 &&
                 !mainActivity.preferences.completedOnBoarding
                 )
    }

    /**
     * First onboarding step: it shows the right card with no continue button.
     */
    fun showOnBoardRanking() {
        // Change UI
        binding.apply {
            backgroundOnBoarding.visibility = View.VISIBLE
            backgroundOnBoardingBottom.visibility = View.VISIBLE
            cardOnBoardRight.visibility = View.VISIBLE
            cardOnBoardLeft.visibility = View.GONE
        }

        // Feed views
        binding.cardOnBoardRight.fillOnBoard(getString(appR.string.on_boarding_ranking_view))
        binding.cardOnBoardRight.fillContinueButton(isButtonVisible = false) { }
    }

    /**
     * Second step: its continue button on the left card leads to showOnBoardBack.
     */
    fun showOnBoardAchievements() {
        // Change UI
        binding.apply {
            backgroundOnBoarding.visibility = View.VISIBLE
            backgroundOnBoardingBottom.visibility = View.VISIBLE
            cardOnBoardRight.visibility = View.GONE
            cardOnBoardLeft.visibility = View.VISIBLE
        }

        // Feed views
        binding.cardOnBoardLeft.fillOnBoard(getString(appR.string.on_boarding_ranking_achievements), 2)
        binding.cardOnBoardLeft.fillContinueButton(isButtonVisible = true) { showOnBoardBack() }
    }

    private fun showOnBoardBack() {
        // Change UI
        binding.apply {
            backgroundOnBoarding.visibility = View.VISIBLE
            backgroundOnBoardingBottom.visibility = View.VISIBLE
            cardOnBoardRight.visibility = View.VISIBLE
            cardOnBoardLeft.visibility = View.GONE
        }

        // Feed views
        binding.cardOnBoardRight.fillOnBoard(getString(appR.string.on_boarding_ranking_back))
        binding.cardOnBoardRight.fillContinueButton(isButtonVisible = false){}

        // This sets the ranking-specific flag. isOnBoardEnabled reads completedOnBoarding, so this
        // line alone does not change that check.
        mainActivity.preferences.completedOnBoardingRanking = true
    }

    /************* OnBackPressed *************/
    private fun setOnBackPressed() {
        // Enabled from the start, so it intercepts every back press while the fragment is alive.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!isOnBoardEnabled()) {
                    // It disables itself before forwarding to the activity, so the dispatcher
                    // skips this callback and the press reaches the next handler. Nothing in this
                    // class re-enables it.
                    isEnabled = false
                    lifecycleActivity?.onBackPressed()
                } else {
                    // While onboarding is pending, the back press is consumed and only logged.
                    Log.d("ON_BOARDING", "handleOnBackPressed: You shall not pass")
                }
            }
        }
        // Passing the fragment as lifecycle owner removes the callback automatically when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
