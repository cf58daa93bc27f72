/*
 * Reacts to a failed role lookup when a birthday is set.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.signup.store.SignupStore.Label
import es.dratetor.tiivii.user.signup.usecase.GetRole

private suspend inline fun SignupStoreFactory.DefaultExecutor.setBirthdayInvalidAge(
    error: Outcome
) {
    // Only InvalidAge acts: InvalidBirthday is published and also dispatched as an AddError
    // result; other GetRole errors are ignored.
    if ((error as Failure).error as GetRole.Error == GetRole.Error.InvalidAge) {
        Label.InvalidBirthday.also { error ->
            publish(error)
            dispatch(SignupStoreFactory.Result.AddError(error))
        }
    }
}
