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
import org.kodein.di.instance

/**
 * Removes [contentId] from the current user's favorites list.
 *
 * ## Responsibilities
 * - Resolves the stored authenticated user to identify whose favorites to update.
 * - Delegates the removal to the user's service and on success updates the cached
 *   user favorites with the returned list.
 * - Emits a [LogEvent] analytics entry for the [AnalyticsModel.Action.UnsetFavorite]
 *   action.
 *
 * ## Errors
 * - [Error.UserSessionUnavailable] - no stored user session could be resolved.
 * - [Error.UnavailableFavorites] - the backend rejected or failed to process the
 *   removal request.
 *
 * @property contentId The content identifier to remove from the user's favorites.
 */
class RemoveContentFromFavorites(
    /** Identifier of the content item to remove from the user's favorites. */
    private val contentId: Int,
) : OutcomeUseCase<Unit, RemoveContentFromFavorites.Error>() {
    /**
     * Both services are resolved through the Kodein delegate on first access, not at construction.
     */
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
        get() =
            work@{
                // A missing stored auth and a missing username both end here with
                // UserSessionUnavailable, before any request is sent.
                val username =
                    authService.getStoredAuth()?.username
                        ?: return@work Error
                            .UserSessionUnavailable(useCaseComponent = component)
                            .failure()

                // Every failure of the removal call becomes UnavailableFavorites, with the
                // NetworkError kept in its error property.
                val result =
                    userService
                        .removeContentFromFavorites(contentId, username)
                        .mapError {
                            Error.UnavailableFavorites(useCaseComponent = component, error = it)
                        }
                // The cache is replaced with the list the backend returned, not edited locally, so
                // it mirrors the server's state. Only a successful result gets past getOrAbort, so
                // a failed removal leaves the cache unchanged.
                userService
                    .updateCachedUserFavorites(result.getOrAbort())

                // The analytics event is emitted only after both the removal and the cache update
                // have succeeded.
                LogEvent(AnalyticsModel.Action.UnsetFavorite, contentId).invoke()
                success()
            }

    /**
     * Error variants for [RemoveContentFromFavorites].
     *
     * @param useCaseComponent The [ComponentId] that owns this use case.
     */
    sealed class Error private constructor(
        useCaseComponent: ComponentId,
        errorId: ErrorId,
        networkError: NetworkError? = null,
    ) : CodedError(useCaseComponent, UseCaseId.REMOVE_CONTENT_FROM_FAVORITES, errorId, networkError) {
        /**
         * The backend returned an error or was unreachable while trying to update
         * the favorites list.
         *
         * @property error [NetworkError] describing the HTTP or connectivity failure.
         */
        data class UnavailableFavorites(
            val useCaseComponent: ComponentId,
            val error: NetworkError,
        ) : Error(
                useCaseComponent,
                ErrorId(id = 1, UnavailableFavorites::class.simpleName!!),
                error,
            )

        /**
         * No stored user session was found - the user may not be logged in.
         */
        data class UserSessionUnavailable(
            val useCaseComponent: ComponentId,
        ) : Error(
                useCaseComponent,
                ErrorId(id = 2, UserSessionUnavailable::class.simpleName!!),
            )
    }
}
