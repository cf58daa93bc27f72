/*
 * Updates one user's avatar through the injected user service and returns an Outcome of Unit or a
 * coded error. On success it also logs an analytics event that records the avatar id. The username
 * and avatar are fixed at construction, so each instance performs one specific update. Network
 * failures become the single error subtype, tagged with the profile component and update-avatar
 * use case ids.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class UpdateAvatar(private val username: String, private val avatar: AvatarModel.Model.Avatar) : OutcomeUseCase<Unit, UpdateAvatar.Error>() {

    /**
     * Kodein resolves this on first access, so the shared container must be set up before work
     * runs.
     */
    private val userService: UserService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = {
            userService.updateUser(username, avatar = avatar)
                .on {
                    // Report the avatar change to analytics once the update succeeds
                    LogEvent(AnalyticsModel.Action.UpdateAvatar, keyValue = "avatarId" to avatar.id.toString())()
                }
                .mapError { Error.UnavailableUserUpdate(it) }
        }

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.PROFILE, UseCaseId.UPDATE_AVATAR, errorId, networkError) {

        data class UnavailableUserUpdate(val error: NetworkError) : Error(
            ErrorId(1, UnavailableUserUpdate::class.simpleName!!), error)
    }
}
