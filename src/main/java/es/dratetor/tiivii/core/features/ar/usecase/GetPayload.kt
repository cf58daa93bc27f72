/*
 * Builds a payload string for one content item from the stored authentication: the access token,
 * username and content id joined by semicolons, or a UserSessionUnavailable failure when no auth
 * is stored.
 */
package es.dratetor.tiivii.core.features.ar.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class GetPayload(private val contentId: Int) :
	OutcomeUseCase<String, GetPayload.Error>() {
	
	private val authService: AuthService by AndroidDi.getDiContainer().instance()
	
	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String, Error> get() {
		return {
			authService.getStoredAuth().let {
				if (it == null) {
					failure(Error.UserSessionUnavailable)
				}
				else {
					// For example, token abc, user ana and content 7 give the payload abc;ana;7.
					success(it.params.accessToken + ";" + it.username + ";" + contentId)
				}
			}
		}
	}
	
	/**
	 * Every error here is tagged with the VR component and the GET_PAYLOAD use case;
	 * UserSessionUnavailable carries error id 1 and no network cause.
	 */
	sealed class Error(id: ErrorId, e: NetworkError? = null) :
		CodedError(ComponentId.VR, UseCaseId.GET_PAYLOAD, id, e) {
		object UserSessionUnavailable :
			Error(ErrorId(1, UserSessionUnavailable::class.simpleName!!))
		
	}
	
}
