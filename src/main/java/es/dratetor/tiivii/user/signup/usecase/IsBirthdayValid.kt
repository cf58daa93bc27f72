/*
 * Checks a birthday string before signup: it is valid only when non-blank, parsed by DateService
 * without a RuntimeException, and yielding a non-negative year count.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class IsBirthdayValid(private val birthday: String) : UseCase<Boolean> {

    private val dateService by AndroidDi.diContainer.instance<DateService>()

    override suspend operator fun invoke(): Boolean {
        return if (birthday.isNotBlank()) {
            try {
                val years = dateService.yearsUntil(birthday)
                (years >= 0)
            } catch (exception: RuntimeException) {
                false
            }
        } else {
            false
        }
    }
}
