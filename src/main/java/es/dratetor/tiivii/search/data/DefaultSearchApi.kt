/*
 * Builds a search URL from the query, sort, paging and filters, fetches it through a shared HTTP
 * client wrapped by a URL-keyed request cache, and turns the reply into an Outcome. The parsed
 * body is not read from the response itself but looked up in the HTTP service's response map by
 * the response's timestamp. A missing entry, a null body, an error code inside the body, a
 * non-success status or a decoding failure each become a NetworkError. Afterwards the cache's
 * client count for the URL is consulted to decide whether the stored response is dropped.
 */
package es.dratetor.tiivii.search.data

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.errorBody
import es.dratetor.tiivii.core.util.errorCode
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.search.model.Search
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import org.kodein.di.instance

class DefaultSearchApi : SearchApi {


    private val http: HttpModule by AndroidDi.diContainer.instance()
    /**
     * Resolved lazily, so the config module is read on the first search rather than at
     * construction.
     */
    private val baseEndpoint: String
                                           by lazy {
                                               val configModule: ConfigModule by AndroidDi.diContainer.instance()
                                               configModule.envConfig.backendUrl + "/sgca" +
                                                       "/" + configModule.envConfig.apiName
                                           }

    override suspend fun performSearch(
        query: String?,
        sort: String,
        filters: Map<String, String>?,
        page: Int,
        limit: Int,
    ): Outcome<Search.ApiResponse.SearchResult, NetworkError> {
        // The published-status filter is always present, and sort is inserted unencoded. For
        // example, sort "title", page 1 and limit 20 give
        // ".../search?sort=title&page=1&limit=20&filter[status]=published".
        var url =
            "$baseEndpoint/search?sort=$sort&page=$page&limit=$limit&filter[status]=published"
        query?.let {
            url += "&filter[title][contains]=${query.encodeURLParameter()}"
        }
        filters?.let { params ->
            params.forEach {
                // The key is appended directly after "filter", so it must carry its own brackets.
                // For example, key "[genre]" with value "drama" yields "&filter[genre]=drama";
                // only the value is encoded.
                url += "&filter${it.key}=${it.value.encodeURLParameter()}"
            }
        }

        // Any throw while getting the client or executing the request returns an Execution failure
        // before the response map or the cache counts are touched.
        val response = try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            (http.requestCache.execute(url) {
                client.get<HttpResponse>(url)
            })
        } catch (t: Throwable) {
            return failure(NetworkError.Execution(t))
        }

        return try {
            val responseTime = response.responseTime
            val element = http.httpService.httpResponses[responseTime]
            val outcome: Outcome<Search.ApiResponse.SearchResult, NetworkError> =
                if (http.httpService.httpResponses.containsKey(responseTime)) {
                    if (response.status.isSuccess()) {
                        if (element == null) {
                            failure(NetworkError.Execution(
                                SerializationException("Response content is null")
                            ))
                        } else {
                            val json: Json by AndroidDi.diContainer.instance()
                            val errorCode = element.errorCode
                            // A 2xx reply can still carry an error code in its body. It becomes an
                            // Http failure flagged true, with the error body parsed as JSON, or
                            // null when it cannot be parsed.
                            if (errorCode != null) {
                                val errorBody = element.errorBody
                                failure(
                                    NetworkError.Http(
                                        errorCode,
                                        response.request.method.toString(),
                                        response.request.url.toString(), true,
                                        if (errorBody == null) null else try {
                                            json.decodeFromString<JsonElement>(errorBody)
                                        } catch (e: SerializationException) {
                                            null
                                        }
                                    )
                                )
                            } else {
                                try {
                                    success(json.decodeFromJsonElement<Search.ApiResponse.SearchResult>(element))
                                } catch (t: SerializationException) {
                                    failure(NetworkError.Execution(t))
                                }
                            }
                        }
                    } else {
                        // A non-2xx status becomes an Http failure flagged false, with no body
                        // details.
                        failure(
                            NetworkError.Http(
                                response.status.value,
                                response.request.method.toString(),
                                response.request.url.toString(), false
                            )
                        )
                    }
                } else {
                    failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
                }
            // This runs only after the outcome is chosen. A null count leaves the stored response
            // in place; a count of zero or less removes it from the HTTP service.
            http.requestCache.removeClient(response.request.url.toString())?.let {
                if (0 >= it)
                    http.httpService.remove(response)
            }
            outcome
        } catch (t: Throwable) {
            failure(NetworkError.Execution(t))
        }
    }
}
