/*
 * Keeps the ranking screen's user data and lists in step with two MVI views and calls back into
 * RankingFragment to redraw. User model renders store the avatar and nickname, then call fillData.
 * Ranking model changes go through a diff-based ViewRenderer that runs a block only when its
 * property changes. List fields are cleared and refilled in place, so the same list objects are
 * passed to the tabs each time. Position and score treat 0 as "not set", and the lateinit fields
 * have isXInitialized helpers to check before reading them.
 */
package es.dratetor.tiivii.user.mobile.ranking

import android.util.Log
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.core.features.ranking.view.RankingView
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.profile.view.UserView

class RankingController(private val fragment: RankingFragment){

    /*
                            ******************************************************
                            *                 Fields and getters                 *
                            ******************************************************
     */

    lateinit var userAvatar: AvatarModel.ViewModel.Avatar
    lateinit var userNickname: String
    /**
     * A real position of 0 is indistinguishable from unset, so isPositionInitialized reports false
     * for it.
     */
    private var userPosition: Int = 0            //? : Default 0 (not set)
    private var userScore: Int = 0               //? : Default 0 (not set)
    lateinit var closestAchievement: GameModel.ViewModel.Achievement

    /**
     * Routes user model renders to handleUserModel and user outputs to handleUserOutput.
     */
    val userView = View<UserView.Event, UserView.Model, UserView.Output>(
        ::handleUserModel,
        ::handleUserOutput
    )

    //* Ranking
    val ranking: MutableList<UserStatsModel.ViewModel.Ranking> = ArrayList()
    val achievements: MutableList<GameModel.ViewModel.Achievement> = ArrayList()
    val rewards: MutableList<GameModel.ViewModel.Reward> = ArrayList()

    fun getUserPosition(): Int {
        return userPosition
    }

    fun setUserPosition(userPosition: Int) {
        this.userPosition = userPosition
    }

    fun getUserScore(): Int {
        return userScore
    }

    fun setUserScore(userScore: Int) {
        this.userScore = userScore
    }

    /*
                            ******************************************************
                            *                  Render methods                    *
                            ******************************************************
     */

    private fun handleUserModel(model: UserView.Model) {
        saveUserAvatar(model.avatar)
        saveUserNickname(model.username)
        // Runs after every user model, even when a null avatar or nickname left the stored value
        // unchanged.
        fragment.fillData()
    }

    private fun handleUserOutput(output: UserView.Output) {
        if (output is UserView.Output.UserSessionExpired) {
            fragment.mainActivity.logoutDialog()
        } else {
            fragment.showError(R.string.str_signup_general_error)
        }

        // Logged for every output, session expiry included.
        Log.e(getTAG(fragment), "handleOutput: Something went wrong ($output")
    }

    //* Ranking
    fun handleRankingOutput(output: RankingView.Output) {
        // UnexpectedError is matched by type, the other two by equality; any other output falls
        // through with no action.
        when {
            output is RankingView.Output.UnexpectedError -> {
                fragment.mainActivity.showPlaceholderView(true)
            }
            output == RankingView.Output.UserSessionExpired -> {
                fragment.mainActivity.logoutDialog()
            }
            output == RankingView.Output.RequestTimedOut -> {
                fragment.mainActivity.showPlaceholderView(true)
            }
        }
    }

    /*
                            ******************************************************
                            *                    Utilities                      *
                            ******************************************************
     */

    //* Init checks
    fun isAvatarInitialized(): Boolean {
        return ::userAvatar.isInitialized
    }

    fun isNicknameInitialized(): Boolean {
        return ::userNickname.isInitialized
    }

    fun isPositionInitialized(): Boolean {
        return userPosition != 0
    }

    fun isScoreInitialized(): Boolean {
        // Same rule as position: a genuine score of 0 reads as not initialized.
        return userScore != 0
    }

    fun isClosestAchievementInitialized(): Boolean {
        return ::closestAchievement.isInitialized
    }

    //* Save user data
    private fun saveUserPosAndScore(position: Int, points: Int){
        this.userPosition = position
        this.userScore = points
    }

    private fun saveUserAvatar(avatar: AvatarModel.ViewModel.Avatar?){
        if (avatar != null) {
            // A null avatar keeps the previous value, so the field stays uninitialized until a
            // non-null one arrives.
            this.userAvatar = avatar
        }
    }

    private fun saveUserNickname(name: String?){
        if (name != null) {
            this.userNickname = name
        }
    }

    private fun saveClosestAchievement(achievement: GameModel.ViewModel.Achievement?){
        if(achievement != null)
            this.closestAchievement = achievement
    }

    fun buildModelRankingRenderer(): ViewRenderer<RankingView.Model> {
        // The diff builder keeps the previous model and runs each block only when its selected
        // property differs from it.
        return diff {

            diff(RankingView.Model::loadingStats) {
                // Any loading-state change hides the placeholder, so an error placeholder
                // disappears once a new load starts.
                fragment.mainActivity.showPlaceholderView(false)
                fragment.changeLoadingVisibility(it == LoadingModel.ViewModel.LoadState.LOADING)
            }

            //* Ranking
            diff(RankingView.Model::rankings) {
                // Refilling in place keeps the list object the tab was given; if the tab is null
                // the update is skipped, but the list still holds the new data.
                ranking.clear()
                ranking.addAll(it)

                fragment.tabsHandler.tabRankingList?.updateRanking(ranking)
            }

            diff(RankingView.Model::achievements) {
                achievements.clear()
                achievements.addAll(it)

                fragment.tabsHandler.tabAchievementsList?.updateAchievements(achievements)
            }

            // A null closest achievement keeps the previous one, yet fillData still runs.
            diff(RankingView.Model::closestAchievement) {
                saveClosestAchievement(it)
                fragment.fillData()
            }

            //* User ranking
            diff(RankingView.Model::userRanking) {
                // Both values must be non-null. For example, position 3 with points null keeps the
                // old pair. The two-element destructuring below is only reached when filterNotNull
                // returns both values.
                val values = arrayOf(it?.position, it?.points)
                if (values.all { value -> value != null }) {
                    val (position, points) = values.filterNotNull()

                    saveUserPosAndScore(position, points)
                }

                // Called even when the pair was skipped, so the fragment redraws with the earlier
                // values.
                fragment.fillData()
            }

            //* Rewards
            diff(RankingView.Model::rewards) {
                rewards.clear()
                rewards.addAll(it)
                
                // Rewards are stored even while the achievements tab is null, and only pushed to
                // it when it exists.
                val tabAchievementsList = fragment.tabsHandler.tabAchievementsList
                if (tabAchievementsList != null) {
                    tabAchievementsList.updateRewards(rewards)
                }
            }

        }
    }

}
