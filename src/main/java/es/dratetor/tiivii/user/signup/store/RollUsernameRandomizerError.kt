/*
 * Maps a failed random-username request to an UnexpectedError label carrying the failure's code.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.signup.store.SignupStore.Label
import es.dratetor.tiivii.user.signup.usecase.GetRandomUsername

private suspend inline fun SignupStoreFactory.DefaultExecutor.rollUsernameRandomizerError(
    error: Outcome
) {
    // The error must be a Failure holding a GetRandomUsername.Error, or the casts throw.
    when (val tError = (error as Failure).error as GetRandomUsername.Error) {
        is GetRandomUsername.Error.UnavailableRandomizer ->
            publish(Label.UnexpectedError(tError.code))
    }
}
