/*
 * Checks an email for signup. A blank email fails with BlankEmail before any service call.
 * Otherwise the injected UserService reports whether a user already has that email, and its
 * network failures are wrapped as EmailCheckUnavailable.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class IsEmailValidSimple(private val email: String) : OutcomeUseCase<Boolean, IsEmailValid.Error>() {
    private val userService: UserService by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<IsEmailValid.Error>.() -> Outcome<Boolean, IsEmailValid.Error>
        get() = work@{
            // ensure non-blank
            if (email.isBlank()) return@work failure(IsEmailValid.Error.BlankEmail)

            // API check
            val existsOutcome = userService.existsUserWithEmail(email)
            val exists = existsOutcome.mapError { networkErr ->
                IsEmailValid.Error.EmailCheckUnavailable(networkErr)
            }.getOrAbort()

            // A taken email is reported as the EmailInUse failure rather than success(false), so
            // every success returned here carries true.
            if (exists) failure(IsEmailValid.Error.EmailInUse) else success(true)
        }
}
