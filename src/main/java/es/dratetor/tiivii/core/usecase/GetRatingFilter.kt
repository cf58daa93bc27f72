/*
 * Produces the rating filter as a comma-separated string of allowed age-rating ids, or null when
 * none apply. A user found through the stored auth username supplies their own allowed ratings.
 * Otherwise the guest maximum age rating from config is expanded into ratings through the rating
 * service, including when the user lookup fails. Only that rating fetch can fail the use case,
 * with UnavailableRatings.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.rating.RatingService
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetRatingFilter : OutcomeUseCase<String?, GetRatingFilter.Error>() {
    /**
     * Resolved lazily from the DI container on first access.
     */
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()
    private val ratingService: RatingService by AndroidDi.diContainer.instance()

    /**
     * A missing stored auth or a failed user fetch yields a null user, which falls through to the
     * guest path.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String?, Error> = {
        val storedId = authService.getStoredAuth()?.username
        val user = storedId?.let { userService.getUser(it).getOrNull() }
        val ageRatings = if (user != null) user.allowedAgeRatings else configModule.coreConfig.content.maxGuestAgeRating?.let {
            // Reached only when the guest maximum is set. A null maximum leaves ageRatings null,
            // so the result is null. A network error is wrapped with this use case's component and
            // stops the work.
            ratingService.getRatingsForAge(it)
                .mapError { networkError ->
                    Error.UnavailableRatings(component, networkError)
                }.getOrAbort()
        }
        // Comma-separated list of the allowed rating ids
        val rating = ageRatings?.let {
            // Ids 3 and 7 build "3,7," and the trailing comma is then removed, giving "3,7". An
            // empty list gives an empty string rather than null.
            var res = ""
            it.forEach {
                res += "${it.id},"
            }
            res.removeSuffix(",")
        }
        success(rating)
    }

    sealed class Error(
        component: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) :
        CodedError(component, UseCaseId.GET_RATING_FILTER, errorId, networkError) {
        /**
         * Error code 1 within GET_RATING_FILTER, tagged with this class name.
         */
        data class UnavailableRatings(
            val useCaseComponent: ComponentId,
            val error: NetworkError
        ) : Error(useCaseComponent, ErrorId(1, UnavailableRatings::class.simpleName!!), error)
    }
}
