/*
 * Wraps the backend's user endpoints: fetching, creating and updating users, credentials,
 * favorites, existence checks, password reset, account deletion and content publishing. Each
 * method builds a URL from the environment config, sends it with the CORE client, and turns the
 * reply into an Outcome through httpService. releaseResponse runs after the reply has been read.
 * The four GET calls (getUser, getRandomUsername and the two existence checks) go through
 * requestCache, keyed by the endpoint. A thrown error becomes NetworkError.Execution, unless the
 * caller's own coroutine was cancelled. Usernames are always lowercased before they go into a path
 * or query.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.user.model.ApiResponse
import es.dratetor.tiivii.core.user.model.CreateTutoredUserApiRequest
import es.dratetor.tiivii.core.user.model.CreateUserApiRequest
import es.dratetor.tiivii.core.user.model.UpdateUserApiRequest
import es.dratetor.tiivii.core.user.model.UpdateUserCredentialsApiRequest
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.md5
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.HttpStatusCode
import io.ktor.http.encodeURLParameter
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

class DefaultUserApi : UserApi {
    /**
     * Both modules come from the Kodein container through a property delegate, so they are
     * resolved when first used, not when the class is built.
     */
    private val http: HttpModule by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()


    /**
     * Built once, on first use, then cached for the life of this instance; with backendUrl B and
     * apiName A it is "B/iden/users/A", and a later change to envConfig is not seen here.
     */
    private val baseEndpoint by lazy {
        "${configModule.envConfig.backendUrl}/iden/users/${configModule.envConfig.apiName}"
    }

    override suspend fun getUser(
        username: String
    ): Outcome<ApiResponse.User, NetworkError> {
        // Lowercased so that "Ana" and "ana" reach the same resource: getUser("Ana") requests
        // B/iden/users/A/user/ana.
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/user/$username"
        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            // Keyed by the full endpoint string, so the entry for this URL has to be released
            // after the read, which releaseResponse does.
            val response = http.requestCache.execute(endpoint) { client.get<HttpResponse>(endpoint) }
            // Reads before releasing, because releasing can remove the stored response from
            // httpService.
            val outcome = http.httpService.read<ApiResponse.User>(response, null)
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    /**
     * Sends one POST outside the request cache, so each call makes its own request; it reports
     * success as true rather than returning the created user.
     */
    override suspend fun createUser(
        language: String,
        legalVersion: Int,
        username: String,
        firstName: String,
        lastName: String,
        credentials: String,
        email: String,
        hasTutor: Boolean,
        birthday: String,
        interests: Set<Model.Interest>,
        avatar: AvatarModel.Model.Avatar
    ): Outcome<Boolean, NetworkError> {
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/user"

        val outcome: Outcome<HttpResponse, NetworkError> = try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint) {
                // Request signature: md5 of the API secret, the username and the password
                val encoded =
                    (configModule.envConfig.secret + username + credentials).md5()
                header("Content-Type", "application/json")
                // Only ids are sent, and as a set, so two interests with the same id collapse into
                // one.
                val idInterests = interests.map { it.id }.toHashSet()
                val idAvatar = avatar.id
                body =
                    if (hasTutor) {
                        CreateTutoredUserApiRequest(
                            language,
                            legalVersion,
                            username,
                            firstName,
                            lastName,
                            credentials,
                            email,
                            birthday,
                            idInterests,
                            idAvatar,
                            encoded
                        )
                    } else {
                        CreateUserApiRequest(
                            language,
                            legalVersion,
                            username,
                            firstName,
                            lastName,
                            credentials,
                            email,
                            birthday,
                            idInterests,
                            idAvatar,
                            encoded
                        )

                    }
            }
            // checkSuccess judges the status; on success the response itself is carried forward so
            // that its status can still be tested after release.
            val checked = http.httpService.checkSuccess(response)
            releaseResponse(response)
            checked.map { response }
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

        return when (outcome) {
            is Success -> {
                // Only 200 and 201 give true; any other status that reaches this branch becomes
                // Http(status, "POST", endpoint, false), with the full endpoint and method
                // recorded.
                if(outcome.value.status== HttpStatusCode.OK ||outcome.value.status== HttpStatusCode.Created ){
                    success(true)
                }else{
                    failure(
                        NetworkError.Http(
                            outcome.value.status.value,
                            "POST",
                            endpoint,
                            false
                        )
                    )
                }

            }


            is Failure -> failure(outcome.error)
        }
    }

    /**
     * Goes through the request cache like getUser, but reads the reply with the "username" key to
     * get a plain String.
     */
    override suspend fun getRandomUsername(): Outcome<String, NetworkError> {
        val endpoint = "$baseEndpoint/generateusername"
        return try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = http.requestCache.execute(endpoint) { client.get<HttpResponse>(endpoint) }
            val outcome = http.httpService.read<String>(response, "username")
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    /**
     * Sends a PATCH without the cache; every null argument stays null in UpdateUserApiRequest, and
     * a non-null interest set is copied into a HashSet.
     */
    override suspend fun updateUser(
        username: String,
        interests: Set<Int>?,
        language: String?,
        avatar: AvatarModel.Model.Avatar?,
        firstName: String?,
        lastName: String?,
        legalVersion: Int?
    ): Outcome<ApiResponse.User, NetworkError> {
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/user/$username"
        return try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).patch<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                body =
                    UpdateUserApiRequest(
                        language,
                        firstName,
                        lastName,
                        interests?.toHashSet(),
                        avatar?.id,
                        legalVersion
                    )
            }
            // The reply is read as the updated user, so callers get the server's state after the
            // change.
            val outcome = http.httpService.read<ApiResponse.User>(response, null)
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

    }

    override suspend fun updateUserCredentials(
        username: String,
        oldCredentials: String,
        credentials: String
    ): Outcome<Unit, NetworkError> {
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/user-pass/$username"
        return try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).patch<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                // The new credentials fill both of the last two fields of the request, and the old
                // ones go first.
                body = UpdateUserCredentialsApiRequest(oldCredentials, credentials, credentials)
            }
            val outcome = http.httpService.checkSuccess(response)
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }


    override suspend fun updateLegal(
        username: String,
        legalVersion: Int,
        isDataCollectionAllowed: Boolean
    ): Outcome<Unit, NetworkError> {

        // Sets only legalVersion through updateUser, leaving every other field null, and maps the
        // returned user to Unit so only success or the error is left.
        return updateUser(username, legalVersion = legalVersion).map { }


    }


    /**
     * Turns the status into a yes or no: any success is true, an Http 404 is false, and every
     * other error passes through, Execution included.
     */
    override suspend fun existsUserWithEmail(email: String): Outcome<Boolean, NetworkError> {
        val endpoint = "$baseEndpoint/checkbyemail?value=" + email.encodeURLParameter()

        val outcome: Outcome<Unit, NetworkError> = try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = http.requestCache.execute(endpoint) { client.get<HttpResponse>(endpoint) }
            val checked = http.httpService.checkSuccess(response)
            releaseResponse(response)
            checked
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

        return when (outcome) {
            is Success -> success(true)
            is Failure -> when (outcome.error) {
                is NetworkError.Http -> {
                    (outcome.error as NetworkError.Http).statusCode.let {
                        // Only 404 counts as "no such user"; a 500, for example, stays a failure
                        // rather than becoming false.
                        if (it == 404) {
                            success(false)
                        } else {
                            failure(outcome.error)
                        }
                    }
                }

                else -> failure(outcome.error)
            }
        }

    }

    /**
     * Same mapping as existsUserWithEmail, for the lowercased username: "Ana" is queried as
     * value=ana.
     */
    override suspend fun existsUserWithUsername(username: String): Outcome<Boolean, NetworkError> {
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/checkbyusername?value=" + username

        val outcome: Outcome<Unit, NetworkError> = try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            val response = http.requestCache.execute(endpoint) { client.get<HttpResponse>(endpoint) }
            val checked = http.httpService.checkSuccess(response)
            releaseResponse(response)
            checked
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

        return when (outcome) {
            is Success -> success(true)
            is Failure -> when (outcome.error) {
                is NetworkError.Http -> {
                    (outcome.error as NetworkError.Http).statusCode.let {
                        if (it == 404) {
                            success(false)
                        } else {
                            failure(outcome.error)
                        }
                    }
                }

                else -> failure(outcome.error)
            }
        }

    }

    /**
     * Adds with a POST that carries contentid as a query and has no body: id 42 for "Ana" posts to
     * .../user/ana/favorites?contentid=42.
     */
    override suspend fun addContentToFavorites(
        id: Int,
        username: String
    ): Outcome<List<String>, NetworkError> {
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/user/$username/favorites?contentid=" + id
        val outcome: Outcome<ApiResponse.User, NetworkError> = try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint)
            // This reply is read with the "data" key, while the removal below reads its reply with
            // null.
            val read = http.httpService.read<ApiResponse.User>(response, "data")
            releaseResponse(response)
            read
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
        // The updated user becomes its favorites list through favoritesOrEmpty; failures pass
        // through unchanged.
        return outcome.map { it.favoritesOrEmpty() }


    }

    /**
     * Sends a DELETE to the same URL that addContentToFavorites posts to, and returns the
     * favorites list the same way.
     */
    override suspend fun removeContentFromFavorites(
        id: Int,
        username: String
    ): Outcome<List<String>, NetworkError> {
        val username = username.lowercase()
        val endpoint = "$baseEndpoint/user/$username/favorites?contentid=" + id


        val outcome: Outcome<ApiResponse.User, NetworkError> = try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).delete<HttpResponse>(endpoint)
            val read = http.httpService.read<ApiResponse.User>(response, null)
            releaseResponse(response)
            read
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
        return outcome.map { it.favoritesOrEmpty() }
    }

    /**
     * Sends a PUT with no body to the reset-pass path for the lowercased name; the reply is read
     * as Unit.
     */
    override suspend fun resetUserPassword(
        user: String
    ): Outcome<Unit, NetworkError> {
        val user = user.lowercase()
        val endpoint = "$baseEndpoint/reset-pass/$user"
        return try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).put<HttpResponse>(endpoint)
            val outcome = http.httpService.read<Unit>(response, null)
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun deleteAccount(
        username: String,
    ): Outcome<Unit, NetworkError> {
        val username = username.lowercase()
        // Uses the admin path under B/iden/admin/users/A rather than baseEndpoint.
        val endpoint =
            "${configModule.envConfig.backendUrl}/iden/admin/users/${configModule.envConfig.apiName}/user/$username"
        return try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).delete<HttpResponse>(endpoint)
            val outcome = http.httpService.read<Unit>(response, null)
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun publishContent(
        payload: String,
    ): Outcome<Unit, NetworkError> {

        val endpoint =
            "${configModule.envConfig.backendUrl}/sgca/${configModule.envConfig.apiName}/contents-confirm/"
        return try {
            // The PATCH carries no body and goes outside the cache; only its status is checked.
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).patch<HttpResponse>(endpoint)
            val outcome = http.httpService.checkSuccess(response)
            releaseResponse(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }


    }

    // Drops the request's cache entry and frees the stored response once no caller still uses it
    private fun releaseResponse(response: HttpResponse) {
        // Keyed by the URL that the response carries; the stored response is removed only when a
        // count comes back at zero or below, and a null count leaves it in place.
        val clients = http.requestCache.removeClient(response.request.url.toString())
        if (clients != null && clients <= 0) {
            http.httpService.remove(response)
        }
    }


}
