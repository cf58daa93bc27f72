/*
 * Validates an email for age-based signup. Blank emails fail, and users younger than 14 pass
 * without any account lookup. Everyone else passes only if UserService reports no existing account
 * with that email.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * An implementation of email validation appropriate for signup modes "by age".
 */
internal class IsEmailValidByAge(
    private val email: String,
    private val birthday: String
) : OutcomeUseCase<Boolean, IsEmailValid.Error>() {
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val dateService: DateService by AndroidDi.diContainer.instance()

    /**
     * The checks run in a fixed order. For example, if yearsUntil(birthday) gives 13 the result is
     * success(true), while 14 goes on to the account lookup.
     */
    override val work: suspend TryOutcomeContext<IsEmailValid.Error>.() -> Outcome<Boolean, IsEmailValid.Error> get() =
        {
            if (email.isBlank()) {
                failure(IsEmailValid.Error.BlankEmail)
            } else if (dateService.yearsUntil(birthday) < 14) {
                // Users under 14 are not checked against existing accounts
                success(true)
            } else {
                // A failed lookup is wrapped as EmailCheckUnavailable, and getOrAbort ends work
                // with that error instead of yielding a value.
                val exists =
                    userService.existsUserWithEmail(email).mapError { IsEmailValid.Error.EmailCheckUnavailable(it) }
                        .getOrAbort()
                if (exists) {
                    failure(IsEmailValid.Error.EmailInUse)
                } else {
                    success(true)
                }
            }
        }
}
