/*
 * Declares a suspending service-layer lookup that yields a set of domain avatars or a
 * NetworkError.
 */
package es.dratetor.tiivii.core.modules.avatar

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.Outcome

interface AvatarService {
    suspend fun getAvailableAvatars(): Outcome<Set<AvatarModel.Model.Avatar>, NetworkError>
}
