/*
 * Shows the signed-in user's ranking screen on TV: ranking list, position and score, nickname,
 * avatar, the closest achievement's progress, and a merged list of achievements and rewards. In
 * onStart the controller is bound to a diffing renderer and asked to reload stats, so each model
 * change redraws only the parts whose values changed. Achievements and rewards come as separate
 * model fields but share one adapter and one RecyclerView, so whichever arrives updates its own
 * list and then rebuilds the merged list from both. Reward taps come back from the adapter through
 * a channel that a coroutine started in onViewCreated collects. Controller errors show as a
 * snackbar.
 */
package es.dratetor.tiivii.user.tv.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import coil.request.ImageRequest
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.features.ranking.RankingController
import es.dratetor.tiivii.core.features.ranking.view.RankingView
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.FragmentRankingTvBinding
import es.dratetor.tiivii.user.mobile.profile.dialogs.ShowRewardDialog
import es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist.AchievementOrReward
import es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist.TabAchievementsListAdapter
import es.dratetor.tiivii.user.tv.ranking.adapters.RankingTvAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class RankingFragment : Fragment(R.layout.fragment_ranking_tv) {
    /**
     * Assigned in onCreateView; every fill and update method reads it, so none may run before the
     * view is inflated.
     */
    private lateinit var binding: FragmentRankingTvBinding

    /**
     * Lazily cast on first use, so hosting this fragment in any other activity type throws
     * ClassCastException at that point.
     */
    private val activityTV: TvActivity by lazy {
        activity as TvActivity
    }

    /**
     * Built once per fragment instance against the activity lifecycle, while each bind in onStart
     * passes the view lifecycle.
     */
    private val rankingController by lazy {
        RankingController(activityTV.lifecycle.asMviLifecycle())
    }

    lateinit var rankingAdapter: RankingTvAdapter
    /**
     * Holds the latest ranking rows; cleared and refilled on every rankings change.
     */
    val ranking = mutableListOf<UserStatsModel.ViewModel.Ranking>()
    /**
     * Unlimited capacity, so the adapter's sends never suspend.
     */
    private val rankingContentAction = Channel<RankingTvAdapter.Action>(Channel.UNLIMITED)

    lateinit var achievementsAdapter: TabAchievementsListAdapter
    /**
     * Kept apart from rewards because the model delivers the two through separate diffs; each
     * update merges both, so arrival order does not matter.
     */
    val achievements = mutableListOf<GameModel.ViewModel.Achievement>()
    val rewards = mutableListOf<GameModel.ViewModel.Reward>()
    /**
     * Collected by handleRewardClick; the unlimited buffer keeps taps sent before the collector
     * starts.
     */
    private val achievementsContentAction = Channel<TabAchievementsListAdapter.Action>(Channel.UNLIMITED)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentRankingTvBinding.inflate(inflater, container, false)
        // The indeterminate spinner is an animated PNG decoded from a raw resource.
        binding.progressBar.indeterminateDrawable =
            ApngDrawable.decode(resources, es.dratetor.tiivii.app.R.raw.loading)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the single collector of reward taps for this view.
        handleRewardClick()
    }

    override fun onStart() {
        super.onStart()
        rankingController.let {
            it.bind(buildModelRankingRenderer(), ::handleRankingOutput, viewLifecycleOwner.lifecycle.asMviLifecycle())
            // Dispatched after bind so the model changes produced by the reload reach the
            // renderer; every onStart reloads the stats again.
            it.dispatch(RankingView.Event.ReloadUserStats)
        }
    }

    //region -- VIEW OUTPUT HANDLER --
    private fun handleRankingOutput(output: RankingView.Output) {
        // Unexpected errors and expired sessions show the same general message; only a timeout has
        // its own text.
        when (output) {
            is RankingView.Output.UnexpectedError -> showError(R.string.str_signup_general_error)
            RankingView.Output.UserSessionExpired -> showError(R.string.str_signup_general_error)
            RankingView.Output.RequestTimedOut -> showError(R.string.error_time_out)
        }
    }
    //endregion

    //region -- FILL DATA --
    private fun fillClosestAchievement(achievement: GameModel.ViewModel.Achievement?) {
        // A non-null achievement shows its card and progress and hides the medal card; null does
        // the reverse.
        achievement?.let {
            binding.textClosestAchievement.isVisible = true
            binding.cardClosestAchievement.isVisible = true
            binding.cardMedal.isVisible = false
            binding.textAchievementName.text = it.name
            fillAchievementProgress(it)
        } ?: run {
            binding.textClosestAchievement.isVisible = false
            binding.cardClosestAchievement.isVisible = false
            binding.cardMedal.isVisible = true
        }
    }

    private fun fillAchievementProgress(achievement: GameModel.ViewModel.Achievement?) {
        // Points come from the controller's current model rather than from the rendered value, and
        // progress is drawn only when both points and pointsNeeded are non-null.
        listOf(rankingController.getModel()?.userRanking?.points, achievement?.pointsNeeded)
            .filterNotNull().let { pointsList ->
                if (pointsList.size == 2) {
                    // Integer division truncates: 30 points of 120 needed gives 3000 / 120 = 25;
                    // 150 of 100 gives 150, clamped below to 100.
                    var progress = pointsList[0] * 100 / pointsList[1]
                    progress = progress.coerceIn(0..100)

                    binding.progress.apply {
                        setProgress(progress)
                    }
                    binding.textAchievementProgress.text = requireContext().getString(R.string.percent, progress)
                    // Bands are 0–25 low, 26–50 mid, 51–75 high, 76–100 completed; after clamping
                    // exactly one branch matches, so 25 shows the low icon and 26 the mid one.
                    when {
                        progress in 0..25 -> {
                            binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_low)
                        }
                        progress in 26..50 -> {
                            binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_mid)
                        }
                        progress in 51..75 -> {
                            binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_high)
                        }
                        progress in 76..100 -> {
                            binding.imageAchievementProgress.setImageResource(R.drawable.ic_achievement_completed)
                        }
                    }

                }
            }
    }

    private fun fillUserPointsAndPosition(position: Int, score: Int) {
        binding.apply {
            textPosition.text = position.toString()
            textScore.text = score.toString()
        }
    }

    private fun fillAvatarData(avatar: AvatarModel.ViewModel.Avatar) {
        binding.imageAvatar.apply {
            val image = avatar.url

            // Coil loads the URL straight into this ImageView, showing the default avatar until
            // the image arrives and then crossfading.
            val request = ImageRequest.Builder(context).data(image).target(this).apply {
                crossfade(true)
                placeholder(es.dratetor.tiivii.app.R.drawable.default_avatar)
            }.build()

            Coil.imageLoader(context).enqueue(request)
        }
    }

    private fun fillNicknameData(username: String) {
        binding.textUserNickName.text = username
    }

    private fun updateAchievements(list: List<GameModel.ViewModel.Achievement>) {
        // A new layout manager is set on every achievements change.
        binding.recyclerAchievements.layoutManager = LinearLayoutManager(requireContext())

        achievements.clear()
        achievements.addAll(list)

        // Created by whichever of updateAchievements or updateRewards runs first, and then shared
        // by both.
        if (!(::achievementsAdapter.isInitialized)) {
            achievementsAdapter = TabAchievementsListAdapter(
                requireContext(), mutableListOf<AchievementOrReward>(), achievementsContentAction
            )

        }

        // Reference comparison attaches the adapter only once and avoids resetting it on later
        // updates.
        if (binding.recyclerAchievements.adapter !== achievementsAdapter) {
            binding.recyclerAchievements.adapter = achievementsAdapter
        }

        // Always sends the full merge of both stored lists, so the rewards already received stay
        // in place.
        achievementsAdapter.update(getFinalList(achievements, rewards))
    }

    private fun updateRewards(list: List<GameModel.ViewModel.Reward>) {
        binding.recyclerAchievements.layoutManager = LinearLayoutManager(requireContext())

        rewards.clear()
        rewards.addAll(list)

        if (!(::achievementsAdapter.isInitialized)) {
            achievementsAdapter = TabAchievementsListAdapter(
                requireContext(), mutableListOf<AchievementOrReward>(), achievementsContentAction
            )

            // Attached only when created here; when updateAchievements created it, it was already
            // attached there.
            binding.recyclerAchievements.adapter = achievementsAdapter
        }

        achievementsAdapter.update(getFinalList(achievements, rewards))
    }

    // Each reward is inserted right after the achievement it belongs to
    private fun getFinalList(
        achievementsList: List<GameModel.ViewModel.Achievement>,
        rewardsList: List<GameModel.ViewModel.Reward>
    ): MutableList<AchievementOrReward> {
        // Example: achievements [A, B] with rewards [rB, rA] give [A(1), rA(2), B(1), rB(2)]; type
        // 1 marks achievements and type 2 marks rewards, and the rewards list is scanned once for
        // every achievement.
        val finalList = mutableListOf<AchievementOrReward>()
        achievementsList.forEach { achievement ->
            finalList.add(AchievementOrReward(1, achievement))
            // Each achievement is followed by its own rewards (compared with `equals`), whatever
            // order they come in; rewards whose achievement is not in `achievementsList` are
            // dropped from the merged list.
            rewardsList.filter { it.achievement == achievement }.forEach { finalList.add(AchievementOrReward(2, it)) }
        }

        return finalList
    }

    private fun handleRewardClick() {

        lifecycleScope.launch {
            achievementsContentAction.consumeAsFlow().collect {
                // Type 2 entries are built from rewards in getFinalList, which is what the cast
                // relies on. Reward types other than the three listed, and taps on achievements,
                // are ignored.
                if (it.content.type == 2) {
                    val reward = it.content.widget as GameModel.ViewModel.Reward

                    when (reward.type) {
                        "cert", "hook", "badge" -> {
                            ShowRewardDialog(requireContext(), reward).openDialog()
                        }
                    }
                }
            }
        }
    }

    private fun updateRanking(list: List<UserStatsModel.ViewModel.Ranking>) {
        binding.recyclerRanking.layoutManager = LinearLayoutManager(requireContext())

        ranking.clear()
        ranking.addAll(list)

        // Lazily created once, like the achievements adapter.
        if (!(::rankingAdapter.isInitialized)) {
            rankingAdapter = RankingTvAdapter(
                requireContext(), mutableListOf<UserStatsModel.ViewModel.Ranking>(), rankingContentAction
            )

        }

        // Reference check so the RecyclerView keeps the same adapter across updates.
        if (binding.recyclerRanking.adapter !== rankingAdapter) {
            binding.recyclerRanking.adapter = rankingAdapter
        }

        // Hands over a new list holding the same rows, so the next ranking.clear() does not empty
        // the list the adapter was given.
        rankingAdapter.update(
            mutableListOf<UserStatsModel.ViewModel.Ranking>().apply {ranking.forEach { r -> this.add(r) }})
    }
    //endregion

    //region - UI HANDLER -
    fun showError(stringId: Int) {
        // requireView and requireContext throw if called while the fragment has no view or is
        // detached.
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }

    private fun changeLoadingVisibility(loading: Boolean) {
        binding.loaderIndicator.isVisible = loading
    }
    //endregion

    //region - MODEL RENDERERS -
    // Combina todos los renderer del modelo en uno solo
    private fun buildModelRankingRenderer(): ViewRenderer<RankingView.Model> = diff {
        // The loader is visible only in the LOADING state; every other state hides it.
        diff(get = RankingView.Model::loadingStats, set = {
            changeLoadingVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
        })
        diff(get = RankingView.Model::rankings, set = { updateRanking(it) })
        diff(get = RankingView.Model::achievements, set = { updateAchievements(it) })
        diff(get = RankingView.Model::rewards, set = { updateRewards(it) })
        diff(get = RankingView.Model::closestAchievement, set = { fillClosestAchievement(it) })
        // Position and score are filled only when both are non-null, so a half-filled ranking
        // keeps the previous values; the nickname is filled on its own whenever present.
        diff(get = RankingView.Model::userRanking, set = { userRanking ->
            val stats = arrayOf(userRanking?.position, userRanking?.points)
            if (stats.all { s -> s != null }) {
                val filteredList = stats.filterNotNull()
                fillUserPointsAndPosition(filteredList[0], filteredList[1])
            }
            userRanking?.username?.let { s -> fillNicknameData(s) }
        })
        // A null avatar leaves whatever image is already shown.
        diff(get = RankingView.Model::userAvatar, set = {
            if (it != null) {
                fillAvatarData(it)
            }
        })
    }
    //endregion
}
