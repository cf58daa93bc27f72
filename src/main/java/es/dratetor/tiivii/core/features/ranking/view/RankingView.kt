/*
 * Declares the ranking screen's MVI view contract: the model it renders, the one event it emits
 * and the outputs a host can react to. The model holds the user's own avatar and ranking, the full
 * rankings list, achievements, rewards, the closest achievement and the stats loading state.
 */
package es.dratetor.tiivii.core.features.ranking.view

import com.arkivanov.mvikotlin.core.view.MviView

import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.LoadingModel

interface RankingView : MviView<RankingView.Model, RankingView.Event> {

    sealed class Event {
        /**
         * The only event the view can send; it asks for the user statistics to be loaded again.
         */
        object ReloadUserStats : Event()
    }

    data class Model(
        val userAvatar: AvatarModel.ViewModel.Avatar?,
        val userRanking: UserStatsModel.ViewModel.Ranking?,
        val rankings: List<UserStatsModel.ViewModel.Ranking>,
        val achievements: List<GameModel.ViewModel.Achievement>,
        val rewards: List<GameModel.ViewModel.Reward>,
        val closestAchievement: GameModel.ViewModel.Achievement?,
        val loadingStats: LoadingModel.ViewModel.LoadState,
    )

    sealed class Output {
        data class UnexpectedError(val code: String) : Output()
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
    }
}
