/*
 * Sends a user's chosen interests to the user service, records an analytics event through the
 * block given to on, and wraps any NetworkError from the update in this use case's own error type.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class UpdateInterests (
	private val username: String,
	private val interests: Set<Model.Interest>,
) : OutcomeUseCase<Unit, UpdateInterests.Error>() {

	/**
	 * Kodein resolves the service from the app container on first access through the property
	 * delegate, not when the use case is constructed.
	 */
	private val userService: UserService by AndroidDi.diContainer.instance()

	sealed class Error(
		id: ErrorId,
		cause: NetworkError? = null
	) : CodedError(
		ComponentId.PROFILE,
		UseCaseId.UPDATE_INTERESTS,
		id,
		cause
	) {

		// Holds the NetworkError both as a field and as the CodedError cause, tagged with error
		// code 1 and the class's simple name.
		data class UnavailableUserUpdate(
			val error: NetworkError
		) : Error(
			id = ErrorId(1, UnavailableUserUpdate::class.simpleName!!),
			cause = error,
		)
	}

	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> get() = {
		userService.updateUser(username, interests)
			.on {
				// The event carries the interests joined by commas, each in its string form.
				LogEvent(
					AnalyticsModel.Action.UpdateInterests,
					null,
					"interests" to interests.joinToString(",")
				).invoke()
			}
			.mapError { Error.UnavailableUserUpdate(it) }
	}
}
