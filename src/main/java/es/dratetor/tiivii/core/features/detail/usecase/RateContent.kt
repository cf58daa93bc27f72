/*
 * Rates one piece of content and returns it reloaded with the rating that was sent. The work block
 * clamps the rating to the range the content type accepts and sends it through ContentService. It
 * then stores the returned ratings in the user cache, logs an analytics event and refetches the
 * content without the cache in the user's language. A failure from either content call becomes
 * RatingError, and getOrAbort stops the work there.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType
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
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The caller passes the content and the raw rating; the four services are resolved from the shared
 * DI container through property delegation.
 */
class RateContent(
    private val content: Model.Content,
    private val rating: Float,
): OutcomeUseCase<Model.RatedContent, RateContent.Error>() {
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.RatedContent, Error>
        get() = {

            // News only accept 0..1, everything else 0..5
            val ratingDouble = when (content.type) {
                ContentType.NEWS -> 1
                // The when has no else branch, so a new ContentType will not compile until it is
                // given an upper bound here.
                ContentType.VOD, ContentType.LIVE, ContentType.LIVE_TIIVII, ContentType.VOD_360, ContentType.VOD_FORKED,
                ContentType.CONTAINER, ContentType.AR, ContentType.VR, ContentType.IFRAME, ContentType.UNKNOWN,
                    -> 5
            }.let {
                // The rating is rounded and then clamped into 0..bound: 3.6 on VOD gives 4, 7.2
                // gives 5, -0.4 gives 0, and 0.7 on NEWS gives 1.
                max(min(rating.roundToInt(), it), 0)
            }

            val ratings = (
                contentService
                    .rateContent(content.id, ratingDouble)
                    .mapError { Error.RatingError(it) }
            ).getOrAbort()
            userService.updateCachedUserRatings(ratings)
            LogEvent(
                AnalyticsModel.Action.SendRating,
                content.id,
                "rating" to ratingDouble.toString(),
            ).invoke()
            // Reload the content in the user's language, falling back to the configured default
            val userId = authService.getStoredAuth()?.username
            val lang = when (userId == null) {
                // With no stored auth, the username is null, so the default language is used and
                // getContent receives a null username.
                true -> configModule.coreConfig.signup.defaultLanguage
                else -> userService.getUser(userId).getOrNull()?.preferredLanguage
                    ?: configModule.coreConfig.signup.defaultLanguage
            }
            val ratedContent = (
                contentService
                    .getContent(content.id, hitCache = false, language = lang, username = userId)
                    .mapError { Error.RatingError(it)}
            ).getOrAbort()

            Model.RatedContent(ratedContent, ratingDouble).success()
        }

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(ComponentId.DETAIL, UseCaseId.RATE_CONTENT, errorId, networkError) {
        /**
         * Both rateContent and getContent map to this case, so a reload that fails after a
         * successful rating is also reported as RatingError with code 1.
         */
        data class RatingError(val error: NetworkError) : Error(
            ErrorId(1, RatingError::class.simpleName!!),
            error,
        )
    }
}
