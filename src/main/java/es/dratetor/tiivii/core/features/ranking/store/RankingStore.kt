/*
 * Declares the contract of an MVIKotlin store for the ranking screen: callers send Intent values,
 * read one immutable State snapshot, and receive one-shot Label events for session expiry,
 * timeouts and other errors.
 */
package es.dratetor.tiivii.core.features.ranking.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.LoadingModel

interface RankingStore : Store<RankingStore.Intent, RankingStore.State, RankingStore.Label> {

    sealed class Intent {
        /**
         * The only intent, so reloading stats is the sole input callers can send.
         */
        object ReloadUserStats : Intent()
    }

    data class State(
        val userAvatar: AvatarModel.Model.Avatar?,
        val boardId: Int?,
        val userRanking: UserStatsModel.Model.Ranking?,
        val rankings: List<UserStatsModel.Model.Ranking>,
        val achievements: List<GameModel.Model.Achievement>,
        val rewards: List<GameModel.Model.Reward>,
        val closestAchievement: GameModel.Model.Achievement?,
        val loadingStats: LoadingModel.Model.LoadState
    )

    sealed class Label {
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        /**
         * Carries the error code as text instead of a fixed label.
         */
        data class UnexpectedError(val code: String) : Label()
    }

    sealed class Action {
        object LoadUserStats : Action()
    }
}
