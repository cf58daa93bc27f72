/*
 * Turns a failed legal-conditions lookup into an UnexpectedError label for the signup store's
 * listeners, carrying the error's code.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.legal.usecase.GetLatestLegalConditions
import es.dratetor.tiivii.user.signup.store.SignupStore.Label

private suspend inline fun SignupStoreFactory.DefaultExecutor.handleLegalConditionsError(
    error: Outcome
) {
    // Expects a Failure wrapping a GetLatestLegalConditions.Error; any other Outcome makes the
    // cast throw.
    when (val tError = (error as Failure).error as GetLatestLegalConditions.Error) {
        is GetLatestLegalConditions.Error.UnavailableLegalConditions,
        GetLatestLegalConditions.Error.LegalModuleDisabled ->
            publish(Label.UnexpectedError(tError.code))
    }
}
