/*
 * Deletes the cached user's account through the UserService resolved from the Android DI
 * container, keyed by that user's username. The work lambda returns the service's Outcome and maps
 * any NetworkError into this use case's own coded Error.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class DeleteAccount: OutcomeUseCase<Unit, DeleteAccount.Error>()  {

  private val userService: UserService by AndroidDi.diContainer.instance()

  /**
   * The private constructor lets only nested subclasses exist, and each one is tagged with PROFILE
   * and DELETE_USER_ACCOUNT.
   */
  abstract class Error private constructor(
    errorId: ErrorId,
    networkError: NetworkError?=null
  ): CodedError(ComponentId.PROFILE, UseCaseId.DELETE_USER_ACCOUNT, errorId, networkError) {
    // Uses error id 1, named after the class, and passes the NetworkError on to CodedError.
    data class UnavailableUserDeletion(val error: NetworkError): Error (
      ErrorId(1, UnavailableUserDeletion::class.simpleName!!),
      error
    )
  }

  override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> get() = {

    val username = userService.getCachedUser().username
    userService.deleteAccount(
      userService.getCachedUser().username
    ).mapError {
      // Every network failure from the deletion becomes this single error case.
      Error.UnavailableUserDeletion(it)
    }
  }
}
