package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.util.UseCase

/**
 * Credentials are valid with at least 8 characters holding a letter, a digit and a symbol, the
 * rule the signup and edit-profile forms check (signup_old DataFragment, EditUserDataFragment).
 */
class AreCredentialsValid(private val credentials: String) : UseCase<Boolean> {

    override suspend operator fun invoke(): Boolean = credentialsPattern.matches(credentials)

    private companion object {
        val credentialsPattern =
            Regex("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~])[A-Za-z\\d!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~]{8,}\$")
    }
}
