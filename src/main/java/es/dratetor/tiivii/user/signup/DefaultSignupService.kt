/*
 * Carries out signup by passing every argument unchanged to a UserApi taken from the Kodein
 * container and returning its Outcome as is.
 */
package es.dratetor.tiivii.user.signup

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.user.UserApi
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultSignupService : SignupService {
    /**
     * The by delegate resolves the UserApi from AndroidDi's container on first access, so a
     * UserApi binding must exist before signupUser is first called.
     */
    private val userApi by AndroidDi.diContainer.instance<UserApi>()

    override suspend fun signupUser(
        language: String,
        legalVersion: Int,
        username: String,
        firstName: String,
        lastName: String,
        credentials: String,
        email: String,
        hasTutor: Boolean,
        birthday: String,
        interests: Set<Model.Interest>,
        avatar: AvatarModel.Model.Avatar
    ): Outcome<Boolean, out NetworkError> {
        // The arguments must follow createUser's parameter order; many are Strings, so swapping
        // two of them would still compile but send the wrong values.
        return userApi.createUser(
            language,
            legalVersion,
            username,
            firstName,
            lastName,
            credentials,
            email,
            hasTutor,
            birthday,
            interests,
            avatar
        )
    }
}
