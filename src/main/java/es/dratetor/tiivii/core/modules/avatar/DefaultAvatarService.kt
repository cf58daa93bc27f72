/*
 * Implements the avatar service by fetching raw avatars through the injected API and converting
 * each one into its domain model form.
 */
package es.dratetor.tiivii.core.modules.avatar

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class DefaultAvatarService: AvatarService {
    private val avatarApi: AvatarApi by AndroidDi.diContainer.instance()

    override suspend fun getAvailableAvatars(): Outcome<Set<AvatarModel.Model.Avatar>, NetworkError> {
        return avatarApi.getAvailableAvatars()
            .map {
                // Collecting into a HashSet drops any avatars whose id, url and imageId all match,
                // because model avatars are data classes.
                it.mapTo(HashSet()) { avatar -> avatar.toModel() }
            }
    }
}
