package es.dratetor.tiivii.core.modules.avatar

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * HTTP API client for avatar-related endpoints.
 *
 * Exposes two operations:
 *
 * - [getAvailableAvatars] – fetches all avatars defined for this app instance.
 * - [getAvatar] – fetches the single avatar record matching a given image ID.
 *
 * The base endpoint is resolved lazily from [ConfigModule.EnvConfig].
 */
class DefaultAvatarApi : AvatarApi {

    /** Cached HTTP module resolved from the global DI container on first access. */
    private val http by AndroidDi.getDiContainer().instance<HttpModule>()

    /**
     * Lazily built base URL for the avatars collection.
     *
     * Resolved once from [ConfigModule.EnvConfig].
     */
    private val baseEndpoint by lazy {
        // Config is read only on first use of baseEndpoint. Later changes to backendUrl or apiName
        // are not reflected in requests from this instance.
        val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
        "${configModule.envConfig.backendUrl}/lucas/${configModule.envConfig.apiName}/avatars"
    }

    /**
     * Fetches all avatars available for this application instance.
     *
     * Appends `?fields=*.*` to include all related fields (e.g. avatar image metadata).
     *
     * @return [Success] containing the list of [AvatarModel.ApiResponse.Avatar] items read from
     *         the `data` field, or [Failure] with a [NetworkError.Http] if the server returned an
     *         error status code, or [NetworkError.Execution] if the request or deserialisation failed.
     */
    override suspend fun getAvailableAvatars(): Outcome<List<AvatarModel.ApiResponse.Avatar>, NetworkError> {
        val endPoint = "$baseEndpoint?fields=*.*"

        return http.getAsOutcome<List<AvatarModel.ApiResponse.Avatar>>(
            endpoint = endPoint,
            responseField = "data"
        )
    }

    /**
     * Fetches the avatar record whose image ID matches [avatarImageId].
     *
     * Queries `GET /avatars?fields=*.*&filter[image.id]={avatarImageId}` and returns the
     * first item from the resulting list.
     *
     * @param avatarImageId The numeric ID of the avatar image to look up.
     * @return [Success] with the matching [AvatarModel.ApiResponse.Avatar], or
     *         [Failure] with a [NetworkError.Http] (404) if no avatar is found,
     *         or the failure of the underlying request.
     */
    override suspend fun getAvatar(avatarImageId: Int): Outcome<AvatarModel.ApiResponse.Avatar, NetworkError> {
        // The ID is an Int, so it needs no escaping when placed in the query string. The base
        // already lacks a query, so `?` starts it.
        val endPoint = "$baseEndpoint?fields=*.*&filter[image.id]=$avatarImageId"

        // A Failure from the request is passed through unchanged, keeping its original status and
        // URL.
        return when (val outcome = http.getAsOutcome<List<AvatarModel.ApiResponse.Avatar>>(
            endpoint = endPoint,
            responseField = "data"
        )) {
            is Success -> when {
                // A filter with no match still succeeds with an empty list. That case becomes a
                // synthetic 404, with encapsulated false because no error body was received, so
                // callers never get a null success here. When several avatars match, only the
                // first is returned.
                outcome.value.isEmpty() -> {
                    failure(
                        NetworkError.Http(
                            statusCode = 404,
                            method = "GET",
                            url = endPoint,
                            encapsulated = false
                        )
                    )
                }
                else -> success(outcome.value.first())
            }

            is Failure -> outcome
        }
    }
}
