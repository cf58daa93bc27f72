/*
 * Fetches the avatars the user can choose from AvatarService and returns them as a set. A
 * successful result passes through unchanged. A network failure is rewrapped as
 * UnavailableAvatars, coded under GET_AVAILABLE_AVATARS with id 1, and keeps the original
 * NetworkError attached.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.avatar.AvatarService
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetAvailableAvatars :
    OutcomeUseCase<Set<AvatarModel.Model.Avatar>, GetAvailableAvatars.Error>() {

    sealed class Error(
        component: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError?,
    ) : CodedError(component, UseCaseId.GET_AVAILABLE_AVATARS, errorId, networkError) {

        /**
         * This is the only error case, so callers matching on Error need just one branch.
         */
        data class UnavailableAvatars(val useCaseComponent: ComponentId, val error: NetworkError) :
            Error(useCaseComponent, ErrorId(1, UnavailableAvatars::class.simpleName!!), error)
    }

    private val avatarService: AvatarService by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Set<AvatarModel.Model.Avatar>, Error>
        get() = {
            avatarService.getAvailableAvatars().mapError {
                // Takes component from the running use case context, so the error reports which
                // component invoked it.
                Error.UnavailableAvatars(component, it)
            }
        }
}
