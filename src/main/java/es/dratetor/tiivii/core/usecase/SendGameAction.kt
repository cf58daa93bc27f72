/*
 * Runs one gamification action for the stored user and turns the game service's reply into an
 * ActionResult. It first checks that gamification is enabled and a session exists. When the
 * in-game and game bunch data for the action are unknown, it fetches the content to learn them,
 * then sends everything to the game service.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.game.GameService
import es.dratetor.tiivii.core.modules.game.GameService.GameServiceError
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.core.util.onError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Sends an action to a contentId and returns the results.
 */
class SendGameAction(
    private val action: String,
    private val contentId: Int? = null,
) : UseCase<GameModel.Model.ActionResult> {
    private val authService: AuthService by AndroidDi.diContainer.instance<AuthService>()
    private val gameService: GameService by AndroidDi.diContainer.instance<GameService>()
    private val contentService: ContentService by AndroidDi.diContainer.instance<ContentService>()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance<ConfigModule>()

    /**
     * Set by the content constructor or by the fetch in invoke, and kept on the instance, so a
     * later invoke skips the fetch once both values are known.
     */
    private var actionContentId: Int? = null
    private var gameBunchName: String? = null

    constructor(action: String, content: Model.Content) : this(action, content.id) {
        // Runs after the primary constructor, so contentId already holds content.id when the
        // helpers read it.
        actionContentId = this.getActionContentId(content)
        gameBunchName = this.getGameBunchName(content)
    }

    override suspend operator fun invoke(): GameModel.Model.ActionResult {
        if (!configModule.coreConfig.gamification.enabled) {
            return GameModel.Model.ActionResult.Failure.GamificationDisabled
        }
        var result: GameModel.Model.ActionResult? = null

        val username = authService.getStoredAuth()?.username
            ?: return GameModel.Model.ActionResult.Failure.NoUserSession

        // Both values must be non-null to skip the fetch, so an action listed only as an in-game
        // action still triggers a fetch on every call.
        if (
            contentId != null && 
            !(actionContentId != null && gameBunchName != null)
        ) { // If the in-game action data is not known yet, fetch the content just to get it
            contentService.getContent(
                id = contentId,
                language = configModule.coreConfig.signup.defaultLanguage,
                username = username
            ).onError {
                result = GameModel.Model.ActionResult.Failure.ContentActionsUnavailable
            }.on {
                actionContentId = this.getActionContentId(it.value)
                gameBunchName = this.getGameBunchName(it.value)
            }

        }
        // A failed content fetch is returned as is, without sending the action.
        result?.let { return it }
        gameService.sendAction(action, username, contentId, actionContentId,gameBunchName)
            .onError {
                // Both error kinds map to GamificationServiceUnavailable; UnavailableService fills
                // only the default-action error and leaves the other two null.
                result = when (it.error) {
                    is GameServiceError.UnavailableService -> GameModel.Model.ActionResult.Failure.GamificationServiceUnavailable(defaultActionError = it.error.error, inGameActionError = null, gameBunchActionError = null)
                    is GameServiceError.ActionError -> GameModel.Model.ActionResult.Failure.GamificationServiceUnavailable(
                        defaultActionError = it.error.defaultAction,
                        inGameActionError = it.error.inGameAction,
                        gameBunchActionError = it.error.gameBunchAction
                    )
                }
            }.on {
                result = GameModel.Model.ActionResult.Success(achievements = it.value.achievements, rewards = it.value.rewards)
            }

        return result!!
    }

    private fun getActionContentId(content: Model.Content): Int? {
        // Returns contentId only when the action is among the content's in-game actions, e.g.
        // "like" with inGameActions ["like"] and id 42 gives 42, otherwise null.
        return contentId.takeIf { content.inGameActions.contains(action) }
    }

    private fun getGameBunchName(content: Model.Content): String? {
        // Null when the content has no game bunch, its actions are null, or they lack the action.
        return content.gameBunch?.actions?.takeIf { it.contains(action) }?.let {
            content.gameBunch.name
        }
    }
}
