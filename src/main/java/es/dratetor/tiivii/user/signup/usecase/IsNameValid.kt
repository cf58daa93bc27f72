package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.util.UseCase

/**
 * Determines if a provided name is valid for use during signup.
 */
class IsNameValid(private val name: String) : UseCase<Boolean> {
    /**
     * Rejects only empty or whitespace-only names; no length or character rules.
     */
    override suspend operator fun invoke() = name.isNotBlank()
}
