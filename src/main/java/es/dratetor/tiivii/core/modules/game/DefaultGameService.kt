/*
 * Sends a game action to the game API as up to three posts: the plain action, an in-game variant
 * and a game-bunch variant. Each post is signed by a hash fetched for its own name, and all of
 * them share one timestamp. Post failures are gathered into a single ActionError, with one field
 * per variant, and that error is returned in place of any results. When no post fails, the
 * achievements and rewards of every returned model are joined into one Action.
 */
package es.dratetor.tiivii.core.modules.game

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.onError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Default implementation of the [GameService]
 */
class DefaultGameService : GameService {

	private val gameApi: GameApi by AndroidDi.diContainer.instance()
	private val dateService: DateService by AndroidDi.diContainer.instance()

	override suspend fun sendAction(
		action: String,
		username: String,
		contentId: Int?,
		inGameActionId: Int?,
		gameBunch: String?
	): Outcome<GameModel.Model.Action, GameService.GameServiceError> {
		// One timestamp is shared by every hash request and post, so all variants are signed and
		// sent with the same time.
		val timestamp = dateService.currentEpochMillis()
		// Obtain the hashed token for the action with the default name
		val hashGetter = gameApi.getHash(action, timestamp, username)
		// Unlike the optional variants, a failed hash for the plain action ends the whole call
		// with UnavailableService before anything is posted.
		val hash = when (hashGetter) {
			is Failure -> return failure(GameService.GameServiceError.UnavailableService(hashGetter.error))
			is Success -> hashGetter.value
		}

		// A variable for storing all failures
		var failed: GameService.GameServiceError.ActionError? = null

		// Push the action to the api
		val actionResult =
			gameApi.postAction(action, timestamp, username, hash, contentId).onError {
				// The callback reassigns failed, so errors build up across all three posts instead
				// of replacing each other.
				failed = aggregateError(failed, it.error, ErrorType.DEFAULT)
			}

		// If needed, push the in game action with the generic name
		// A failed hash request only skips this action
		val actionResultInGame = if (contentId != null && inGameActionId != null) {
			// For example, action "like" with inGameActionId 7 gives the name "like-7".
			val inGameActionName = "$action-$inGameActionId"
			val inGameActionHashGetter =
				gameApi.getHash(inGameActionName, timestamp, username)
			when (inGameActionHashGetter) {
				is Failure -> {
					failure(
						GameService.GameServiceError.UnavailableService(
							inGameActionHashGetter.error
						)
					)
					null
				}
				is Success -> gameApi.postAction(
					inGameActionName,
					timestamp,
					username,
					inGameActionHashGetter.value,
					contentId
				).onError {
					failed = aggregateError(failed, it.error, ErrorType.IN_GAME)
				}
			}
		} else null

		// If needed, push the game bunch action with the generic name
		// A failed hash request only skips this action
		val actionResultGameBunch = if (contentId != null && gameBunch != null) {
			// For example, action "like", gameBunch "b" and contentId 3 give the name "like-b-3".
			val gameBunchActionName = "$action-$gameBunch-$contentId"
			val gameBunchActionHashGetter =
				gameApi.getHash(gameBunchActionName, timestamp, username)
			when (gameBunchActionHashGetter) {
				is Failure -> {
					failure(
						GameService.GameServiceError.UnavailableService(
							gameBunchActionHashGetter.error
						)
					)
					null
				}
				is Success -> gameApi.postAction(
					gameBunchActionName,
					timestamp,
					username,
					gameBunchActionHashGetter.value,
					contentId
				).onError {
					failed = aggregateError(failed, it.error, ErrorType.GAME_BUNCH)
				}
			}
		} else null

		// Check if there was some error and return it
		val gatheredFailures = failed
		// A failure in any post discards every successful result, including the plain action's.
		if (gatheredFailures != null) return failure(gatheredFailures)

		// Obtain the results
		val actionResultModel = actionResult.getOrNull()?.toModel(username)
		// This is null when the variant was not requested or its hash request failed.
		val actionResultInGameModel = actionResultInGame?.getOrNull()?.toModel(username)
		val actionResultGameBunchModel = actionResultGameBunch?.getOrNull()?.toModel(username)

		// Merge all achievements, skipping missing results
		val aggregatedAchievements = aggregateAchievements(
			actionResultModel,
			actionResultInGameModel,
			actionResultGameBunchModel
		)

		// Merge all rewards, skipping missing results
		val aggregatedRewards = aggregateRewards(
			actionResultModel,
			actionResultInGameModel,
			actionResultGameBunchModel
		)

		// Return the aggregated action
		return success(
			GameModel.Model.Action(
				aggregatedAchievements,
				aggregatedRewards
			)
		)
	}

	/**
	 * Merges a NetworkError into the accumulated ActionError. If an error already exists, a copy
	 * is made with only the field for errorType set; otherwise a new one is built holding just
	 * that field. Each ErrorType is passed at most once per sendAction, so no field is ever
	 * overwritten.
	 */
	private fun aggregateError(
		currentError: GameService.GameServiceError.ActionError?,
		actionError: NetworkError,
		errorType: ErrorType
	): GameService.GameServiceError.ActionError {
		return currentError?.let {
			when (errorType) {
				ErrorType.DEFAULT -> it.copy(defaultAction = actionError)
				ErrorType.IN_GAME -> it.copy(inGameAction = actionError)
				ErrorType.GAME_BUNCH -> it.copy(gameBunchAction = actionError)
			}
		} ?: when (errorType) {
			ErrorType.DEFAULT -> GameService.GameServiceError.ActionError(defaultAction = actionError)
			ErrorType.IN_GAME -> GameService.GameServiceError.ActionError(inGameAction = actionError)
			ErrorType.GAME_BUNCH -> GameService.GameServiceError.ActionError(gameBunchAction = actionError)
		}
	}

	/**
	 * Joins the reward lists in argument order and skips null entries. If every argument is null,
	 * the result is an empty list.
	 */
	private fun aggregateRewards(
		vararg actionResults: GameModel.Model.Action?
	): List<GameModel.Model.Reward> {
		val result = mutableListOf<GameModel.Model.Reward>()
		actionResults.forEach {
			it?.rewards?.let { rewards ->
				result.addAll(rewards)
			}
		}
		return result
	}

	/**
	 * Works like aggregateRewards, but for achievements; sendAction passes the default, in-game
	 * and game-bunch models in that order.
	 */
	private fun aggregateAchievements(
		vararg actionResults: GameModel.Model.Action?
	): List<GameModel.Model.Achievement> {
		val result = mutableListOf<GameModel.Model.Achievement>()
		actionResults.forEach {
			it?.achievements?.let { achievements ->
				result.addAll(achievements)
			}
		}
		return result
	}

	/**
	 * Marks which post failed and chooses the ActionError field that aggregateError fills.
	 */
	enum class ErrorType {
		DEFAULT,
		IN_GAME,
		GAME_BUNCH
	}
}
