/*
 * Declares the signup contract, whose result is an Outcome typed on Boolean and on a NetworkError
 * subtype.
 */
package es.dratetor.tiivii.user.signup

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.Outcome

interface SignupService {
    /**
     * Being suspend, this can only be called from a coroutine or from another suspend function.
     */
    suspend fun signupUser(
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
    ): Outcome<Boolean, out NetworkError>
}
