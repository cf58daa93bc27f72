/*
 * Publishes a content payload through the injected content service and returns an Outcome holding
 * either the service's Boolean result or a use-case-specific coded error. Any network error from
 * the service is wrapped in the single error subtype, which tags it with the profile component and
 * publish-content use case ids.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class PublishContent(val payload: String) : OutcomeUseCase<Boolean, PublishContent.Error>() {

    private val contentService: ContentService by AndroidDi.diContainer.instance()

    /**
     * The getter builds a fresh lambda on each read; the lambda passes the service's success value
     * through unchanged and rewrites only the error side.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Boolean, Error>
        get() = { contentService.publishContent(payload).mapError { Error.UnavailableContentPublication(it) } }

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.PROFILE, UseCaseId.PUBLISH_CONTENT, errorId, networkError) {

        data class UnavailableContentPublication(val error: NetworkError) : es.dratetor.tiivii.user.profile.usecase.PublishContent.Error(
            ErrorId(1, UnavailableContentPublication::class.simpleName!!), error)
    }
}
