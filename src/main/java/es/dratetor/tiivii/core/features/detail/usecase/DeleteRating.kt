/*
 * Deletes the rating on one content item and returns that item freshly loaded. The work lambda
 * deletes the rating, stores the returned ratings in the user cache, logs a RemoveRating analytics
 * event, and then reloads the content in the user's language. A network failure in the delete or
 * the reload is mapped to RatingError, and getOrAbort stops the lambda there, so nothing after the
 * failing call runs.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

@Suppress("MagicNumber")
class DeleteRating(
    private val contentId: Int
) : OutcomeUseCase<Model.Content, DeleteRating.Error>() {

    /**
     * Kodein resolves these delegated services from the shared container on first access, not when
     * the use case is constructed.
     */
    private val contentService: ContentService by AndroidDi.getDiContainer().instance()
    private val authService: AuthService       by AndroidDi.getDiContainer().instance()
    private val userService: UserService       by AndroidDi.getDiContainer().instance()
    private val configModule: ConfigModule       by AndroidDi.getDiContainer().instance()

    sealed class Error(id: ErrorId, error: NetworkError? = null) : CodedError(ComponentId.DETAIL, UseCaseId.DELETE_CONTENT_RATING, id, error) {
        // The same RatingError is used whether the delete or the content reload failed, so callers
        // cannot tell the two apart.
        data class RatingError(val error: NetworkError) : Error(ErrorId(1, RatingError::class.simpleName!!), error)
    }

    /**
     * The ratings cache is only updated after the delete succeeds. If the later reload fails, the
     * cache already reflects the deletion, yet the outcome is still an error.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.Content, Error>
        get() = {
            val newUserRatings = contentService.deleteRating(contentId).mapError { Error.RatingError(it) }.getOrAbort()
            userService.updateCachedUserRatings(newUserRatings)

            LogEvent(
                AnalyticsModel.Action.RemoveRating,
                contentId
            ).invoke()

            val username = authService.getStoredAuth()?.username
            // Falls back to the configured signup language when there is no user or no preference
            val userLanguage = username?.let { userService.getUser(it).getOrNull() }?.preferredLanguage
                ?: configModule.coreConfig.signup.defaultLanguage
            val updatedContent = contentService.getContent(contentId, hitCache = true, language = userLanguage, username = username).mapError { Error.RatingError(it) }.getOrAbort()
            success(updatedContent)
        }

}
