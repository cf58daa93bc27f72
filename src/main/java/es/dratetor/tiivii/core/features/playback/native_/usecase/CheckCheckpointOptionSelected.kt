/*
 * Checks whether the option a user picked at a checkpoint is its correct answer, but only while a
 * user session is stored. The work lambda reads the stored auth from AuthService, which is
 * resolved lazily from the DI container. A missing auth or a null username gives a
 * UserSessionUnavailable failure. Otherwise it returns a success whose flag compares the option id
 * with the checkpoint's correct option id. No network request is made, so networkError is never
 * set here.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class CheckCheckpointOptionSelected(
    private val option: CheckpointModel.Model.Option,
    private val checkpoint: CheckpointModel.Model.Checkpoint
): OutcomeUseCase<PlaybackModel.Model.CheckpointSelectedResult, CheckCheckpointOptionSelected.Error>() {

    /**
     * Resolved on first access, so the DI container must be set up before work runs.
     */
    private val authService: AuthService by AndroidDi.getDiContainer().instance()

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null):
        CodedError(
            component = ComponentId.PLAYBACK,
            useCase = UseCaseId.CHECK_CHECKPOINT_OPTION_SELECTED,
            errorId = errorId,
            networkError = networkError
        ) {
        // Error id 1, tagged with this object's simple class name.
        object UserSessionUnavailable: Error(ErrorId(1,UserSessionUnavailable::class.simpleName!!))
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<PlaybackModel.Model.CheckpointSelectedResult, Error> = {
        val currentAuth = authService.getStoredAuth()
        if(currentAuth?.username == null){
            // A stored auth with a null username is also treated as having no session.
            failure(Error.UserSessionUnavailable)
        }else{
            success(PlaybackModel.Model.CheckpointSelectedResult(
                correctAnswerSelected = if(checkpoint.correctAnswerOptionId != null){
                    // For example, option id 3 against correct id 3 gives true, and option id 4
                    // gives false.
                    option.id == checkpoint.correctAnswerOptionId
                }else{
                    // A checkpoint with no correct option id marks every selected option as
                    // incorrect.
                    false
                }
            ))
        }
    }
}
