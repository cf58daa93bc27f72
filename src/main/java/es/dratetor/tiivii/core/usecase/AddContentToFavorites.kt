/*
 * Adds one content item to the signed-in user's favorites and reports the result as an Outcome.
 * The work block reads the stored auth to get a username, asks the user service to add the item,
 * and maps network failures to this use case's sealed Error types. Only after getOrAbort returns a
 * value does it refresh the cached favorites with that value and log an analytics event.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import kotlin.Unit

import org.kodein.di.instance

/**
 * Use case to add a content to user favorites.
 */
class AddContentToFavorites(private val contentId: Int) : OutcomeUseCase<Unit, AddContentToFavorites.Error>() {
    /**
     * Kodein property delegates resolve each service from the container on first access, not when
     * the object is built.
     */
    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    private val userService: UserService by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() = workMethod@{
            val auth = authService.getStoredAuth()
            // A missing auth and a null username both give UserSessionUnavailable before any
            // network call is made.
            val username = auth?.username ?: return@workMethod failure(Error.UserSessionUnavailable(component))
            (
                userService.addContentToFavorites(contentId, username)
                    .mapError { error ->
                        // A conflict response means the content is already a favorite
                        if (error is NetworkError.Http && error.statusCode == 409) {
                            // For example, an HTTP 409 becomes ContentAlreadyFavorited.
                            Error.ContentAlreadyFavorited(component, error)
                        } else {
                            // A 500 response or any non-HTTP NetworkError falls through to here.
                            Error.UnavailableFavorites(component, error)
                        }
                    }
            ).getOrAbort().also { userService.updateCachedUserFavorites(it) }

            // This is reached only after the add succeeded and the cache was updated.
            LogEvent(AnalyticsModel.Action.SetFavorite, contentId).invoke()

            return@workMethod success()
        }

    /**
     * Each subtype fixes its own numeric id (1 to 3) paired with its class name, all under the
     * same use case id. Only the session error carries no network error.
     */
    sealed class Error(
        useCaseComponent: ComponentId,
        id: ErrorId,
        error: NetworkError? = null
    ) : CodedError(
        component = useCaseComponent,
        useCase = UseCaseId.ADD_CONTENT_TO_FAVORITES,
        errorId = id,
        networkError = error
    ) {
        data class UnavailableFavorites(val useCaseComponent: ComponentId, val error: NetworkError) :
            Error(useCaseComponent, ErrorId(1, UnavailableFavorites::class.simpleName!!), error)

        data class ContentAlreadyFavorited(
            val useCaseComponent: ComponentId,
            val error: NetworkError
        ) :
            Error(useCaseComponent, ErrorId(2, ContentAlreadyFavorited::class.simpleName!!), error)

        data class UserSessionUnavailable(val useCaseComponent: ComponentId) :
            Error(useCaseComponent, ErrorId(3, UserSessionUnavailable::class.simpleName!!))
    }
}
