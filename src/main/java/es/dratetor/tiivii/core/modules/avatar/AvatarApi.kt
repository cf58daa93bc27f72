/*
 * Declares the network-level avatar calls; each one suspends and returns either raw API avatar
 * records or a NetworkError.
 */
package es.dratetor.tiivii.core.modules.avatar

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.Outcome

interface AvatarApi {
    suspend fun getAvailableAvatars(): Outcome<List<AvatarModel.ApiResponse.Avatar>, NetworkError>
    suspend fun getAvatar(avatarImageId: Int): Outcome<AvatarModel.ApiResponse.Avatar, NetworkError>
}
