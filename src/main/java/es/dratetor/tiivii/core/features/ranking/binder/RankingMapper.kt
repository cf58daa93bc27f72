/*
 * Mapping functions between ranking store types and view types, which the binder uses to turn
 * events into intents, states into models and labels into outputs.
 */
package es.dratetor.tiivii.core.features.ranking.binder

import es.dratetor.tiivii.core.features.ranking.store.RankingStore
import es.dratetor.tiivii.core.features.ranking.view.RankingView

/**
 * Nullable fields stay null and each list is mapped element by element, so an empty list gives an
 * empty list.
 */
internal val STATE_TO_MODEL: (data: RankingStore.State) -> RankingView.Model = { data ->
    RankingView.Model(
        userAvatar = data.userAvatar?.toViewModel(),
        userRanking = data.userRanking?.toViewModel(),
        rankings = data.rankings.map { it.toViewModel() },
        achievements = data.achievements.map { it.toViewModel() },
        closestAchievement = data.closestAchievement?.toViewModel(),
        rewards = data.rewards.map { it.toViewModel() },
        loadingStats = data.loadingStats.toViewModel()
    )
}

internal val EVENT_TO_INTENT: (event: RankingView.Event) -> RankingStore.Intent? = {
    when (it) {
        RankingView.Event.ReloadUserStats -> RankingStore.Intent.ReloadUserStats
    }
}

/**
 * Only UnexpectedError carries data, its code, through to the output, and the other labels map
 * directly to matching outputs.
 */
internal val LABEL_TO_OUTPUT: (label: RankingStore.Label) -> RankingView.Output = {
    when (it) {
        RankingStore.Label.UserSessionExpired -> RankingView.Output.UserSessionExpired
        is RankingStore.Label.UnexpectedError -> RankingView.Output.UnexpectedError(it.code)
        RankingStore.Label.RequestTimedOut -> RankingView.Output.RequestTimedOut
    }
}
