/*
 * Turns a failed legal-conditions lookup into a store label. When invoked, it publishes
 * UnexpectedError with the error's code for missing or unavailable conditions. A disabled legal
 * module publishes nothing.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.user.legal.usecase.GetLegalConditionsVersion

/**
 * Common behavior for a [GetLegalConditionsVersion.Error].
 * @see GetLegalConditionsVersion
 */
private class GetAcceptedLegalConditionsErrorHandler(
    private val executor: UserStoreFactory.DefaultExecutor,
    private val outcome: Outcome,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Callers must pass a Failure whose error is a GetLegalConditionsVersion.Error. Both casts
        // run before any branch, so any other outcome throws here.
        when ((outcome as Failure).error as GetLegalConditionsVersion.Error) {
            GetLegalConditionsVersion.Error.MissingLegalConditions,
            is GetLegalConditionsVersion.Error.UnavailableLegalConditions -> {
                executor.publish(
                    UserStore.Label.UnexpectedError(
                        (outcome.error as GetLegalConditionsVersion.Error).code
                    )
                )
            }

            GetLegalConditionsVersion.Error.LegalModuleDisabled -> {
                // Nothing is reported
            }

            else -> Unit
        }
    }
}
