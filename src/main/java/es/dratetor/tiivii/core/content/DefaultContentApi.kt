/*
 * Each public method builds an endpoint string, adds its query with withQuery, and hands a Ktor
 * request on the CORE client to one of three helpers. cachedGet handles reads. send handles writes
 * whose body is parsed. sendForStatus handles writes judged by status alone. All three turn any
 * thrown error into NetworkError.Execution, unless the calling coroutine itself was cancelled. The
 * endpoint string is the request-cache key, so two calls share a request only when their URLs
 * match character for character.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.content.model.AddCommentApiRequest
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.content.model.RateApiRequest
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.ReportContent
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.UpdateCommentApiRequest
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.content.model.report.ContentReportModel
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.user.model.ApiResponse
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.encodeURLParameter
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

/**
 * ContentApi over HttpModule, with every call under `<backendUrl>/sgca/<apiName>`. GET requests go
 * through the request cache, so callers asking for the same endpoint at once share one request.
 * Bodies arrive parsed in HttpService and are read from there, then released. Lists and single
 * objects are read from the "data" field; the loads that carry their own envelope (content,
 * widget and serial loads, comments) are read from the root.
 */
internal class DefaultContentApi : ContentApi {
    /**
     * Both come from the Kodein container. baseEndpoint reads configModule only on first use,
     * through lazy.
     */
    private val http: HttpModule by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    // Same base as DefaultContentApiBaseEndpoint2: backendUrl "B" and apiName "A" give "B/sgca/A".
    private val baseEndpoint: String by lazy {
        "${configModule.envConfig.backendUrl}/sgca/${configModule.envConfig.apiName}"
    }

    /**
     * hitCache is not part of the URL. So concurrent calls for one id with different hitCache
     * values share one request, built by whichever call started it.
     */
    override suspend fun getContent(
        id: Int,
        payload: String?,
        hitCache: Boolean
    ): Outcome<es.dratetor.tiivii.core.content.model.ApiResponse.Content, NetworkError> {
        // A payload of "title,id" gives ".../contents/7?fields=title,id" for id 7, and a null
        // payload leaves the path bare. The payload is appended as given, without encoding.
        val endpoint = "$baseEndpoint/contents/$id".withQuery(listOfNotNull(payload?.let { "fields=$it" }))
        // no-cache unless a cached answer is acceptable
        return cachedGet(endpoint, null) { fetchContent(endpoint, hitCache) }
    }

    override suspend fun getAnonContent(
        id: Int,
        payload: String?,
        hitCache: Boolean
    ): Outcome<es.dratetor.tiivii.core.content.model.ApiResponse.Content, NetworkError> {
        // The contents-anon path differs from getContent's, so the two never share a cached
        // request.
        val endpoint = "$baseEndpoint/contents-anon/$id".withQuery(listOfNotNull(payload?.let { "fields=$it" }))
        return cachedGet(endpoint, null) { fetchContent(endpoint, hitCache) }
    }

    /**
     * With id 3, limit 20, page 1, sort "date", username "x y", no query and filters {"[genre]" to
     * "drama"}, the URL ends
     * "/widgets-contents/3?limit=20&page=1&sort=date&username=x%20y&filter[genre]=drama". Sort and
     * filter values are not encoded; username and query are.
     */
    override suspend fun getWidgetContents(
        id: Int,
        query: String?,
        filters: Map<String, String>?,
        limit: Int,
        page: Int,
        sort: String,
        username: String?
    ): Outcome<WidgetModel.ApiResponse.WidgetContentApiLoad, NetworkError> {
        // Widgets that depend on the user answer "missing-username-queryparam" when username is
        // not sent; callers retry with it.
        val endpoint = "$baseEndpoint/widgets-contents/$id".withQuery(
            listOfNotNull(
                "limit=$limit",
                "page=$page",
                "sort=$sort",
                username?.let { "username=${it.encodeURLParameter()}" },
                query?.let { "filter[title][contains]=${it.encodeURLParameter()}" }
            ) + filters.asFilterParams()
        )
        return cachedGet(endpoint, null) { widgetContentsOutcome(this, endpoint) }
    }

    override suspend fun getSerialContents(
        id: Int,
        filters: Map<String, String>?,
        limit: Int,
        page: Int,
        sort: String
    ): Outcome<SerialContentModel.ApiResponse.SerialContentLoad, NetworkError> {
        // limit, page and sort are always present, so this URL always carries a query.
        val endpoint = "$baseEndpoint/contents-children/$id".withQuery(
            listOf("limit=$limit", "page=$page", "sort=$sort") + filters.asFilterParams()
        )
        return cachedGet(endpoint, null) { serialContentsOutcome(this, endpoint) }
    }

    override suspend fun getNextContent(
        id: Int,
        filters: Map<String, String>?,
        ignoreList: Set<Int>?
    ): Outcome<NextContentModel.ApiResponse.NextContent, NetworkError> {
        // An ignoreList of {4, 9} gives "ignore=4,9". An empty set still sends "ignore=", while
        // null omits the parameter.
        val endpoint = "$baseEndpoint/contents-next/$id".withQuery(
            listOfNotNull(ignoreList?.let { "ignore=${it.joinToString(",")}" }) + filters.asFilterParams()
        )
        return cachedGet(endpoint, DATA_FIELD) { get<HttpResponse>(endpoint) }
    }

    override suspend fun getRelatedContents(
        contentId: Int,
        categoryId: Int,
        tags: List<String>,
        filters: Map<String, String>
    ): Outcome<List<RelatedContentModel.ApiResponse.RelatedContent>, NetworkError> {
        // Category and tags are always sent. Each tag is encoded but the commas between them are
        // not, and an empty list sends "tags=".
        val endpoint = "$baseEndpoint/contents-related/$contentId".withQuery(
            listOf(
                "category=$categoryId",
                "tags=${tags.joinToString(",") { it.encodeURLParameter() }}"
            ) + filters.asFilterParams()
        )
        return cachedGet(endpoint, DATA_FIELD) { get<HttpResponse>(endpoint) }
    }

    override suspend fun getHomeWidgetContents(
        id: Int,
        filters: Map<String, String>?,
        username: String?
    ): Outcome<WidgetModel.ApiResponse.WidgetContentApiLoad, NetworkError> {
        // Unlike getWidgetContents, no limit, page or sort is sent here.
        val endpoint = "$baseEndpoint/widgets-contents/$id".withQuery(
            listOfNotNull(username?.let { "username=${it.encodeURLParameter()}" }) + filters.asFilterParams()
        )
        // A null username marks the request anonymous, so no stored token is sent with it
        return cachedGet(endpoint, null) { fetchHomeWidgetContents(endpoint, username) }
    }

    override suspend fun getHomeWidgetContents(
        ids: List<Int>,
        filters: Map<String, String>?,
        username: String?
    ): Outcome<List<WidgetModel.ApiResponse.WidgetContentApiLoad>, NetworkError> {
        // ids [1, 2] give "ids=1,2"; an empty list still sends "ids=".
        val endpoint = "$baseEndpoint/widgets-contents".withQuery(
            listOfNotNull("ids=${ids.joinToString(",")}", username?.let { "username=${it.encodeURLParameter()}" }) +
                    filters.asFilterParams()
        )
        // The type argument is written out because the result is mapped to widgetList afterwards,
        // so the reified T can't be inferred from the return type.
        return cachedGet<WidgetModel.ApiResponse.WidgetListContentApiLoad>(endpoint, null) {
            fetchHomeWidgetContents(endpoint, username)
        }.map { it.widgetList }
    }

    /**
     * Writes go through send, never the request cache, so two quick ratings both reach the server.
     * The user object is read from "data" and cut down to its ratings by rateContentRatings.
     */
    override suspend fun rateContent(
        contentId: Int,
        rating: Int
    ): Outcome<List<ApiResponse.User.Rating>, NetworkError> =
        send<ApiResponse.User>(DATA_FIELD) {
            post("$baseEndpoint/contents-rating") {
                header("Content-Type", "application/json")
                body = RateApiRequest(rating, contentId)
            }
        }.map { it.rateContentRatings() }

    override suspend fun publishContent(
        payload: String
    ): Outcome<es.dratetor.tiivii.core.content.model.ApiResponse.ContentPublish, NetworkError> {
        // The payload becomes a path segment as given, with no encoding, and this GET is shared
        // through the cache like the reads.
        val endpoint = "$baseEndpoint/contents-confirm/$payload"
        return cachedGet(endpoint, DATA_FIELD) { publishContentOutcome(this, endpoint) }
    }

    /**
     * Deleting a rating is answered with the user, as rating is, so both calls return the same
     * list of ratings.
     */
    override suspend fun deleteRating(
        contentId: Int
    ): Outcome<List<ApiResponse.User.Rating>, NetworkError> =
        send<ApiResponse.User>(DATA_FIELD) {
            delete("$baseEndpoint/contents-rating/$contentId")
        }.map { it.rateContentRatings() }

    /**
     * T is inferred from the declared return type, so the comment is read from "data".
     */
    override suspend fun addComment(
        contentId: Int,
        text: String
    ): Outcome<CommentModel.ApiResponse.Comment, NetworkError> =
        send(DATA_FIELD) {
            post("$baseEndpoint/comments") {
                header("Content-Type", "application/json")
                body = AddCommentApiRequest(text, contentId)
            }
        }

    /**
     * Comments are read from the root. Concurrent callers for the same page share one no-cache
     * request through the cache.
     */
    override suspend fun getComments(
        contentId: Int,
        limit: Int,
        page: Int,
        sort: String,
    ): Outcome<CommentModel.ApiResponse.Comments, NetworkError> {
        val endpoint = "$baseEndpoint/contents-comments/$contentId".withQuery(
            listOf("limit=$limit", "page=$page", "sort=$sort")
        )
        return cachedGet(endpoint, null) {
            get<HttpResponse>(endpoint) {
                // Comments are always asked with no-cache
                header(HttpHeaders.CacheControl, "no-cache")
            }
        }
    }

    /**
     * Success is judged by checkSuccess alone, and any body is discarded.
     */
    override suspend fun removeComment(id: Int): Outcome<Unit, NetworkError> =
        sendForStatus { delete("$baseEndpoint/comments/$id") }

    override suspend fun updateComment(
        id: Int,
        text: String
    ): Outcome<CommentModel.ApiResponse.Comment, NetworkError> =
        send(DATA_FIELD) {
            // PATCH sends only the new text; the comment id travels in the path.
            patch("$baseEndpoint/comments/$id") {
                header("Content-Type", "application/json")
                body = UpdateCommentApiRequest(text)
            }
        }

    override suspend fun reportContent(
        id: Int,
        reportId: Int,
        userMessage: String?
    ): Outcome<Unit, NetworkError> =
        sendForStatus {
            // userMessage may be null; ReportContent carries it along with the reason id.
            post("$baseEndpoint/contents-report/$id") {
                header("Content-Type", "application/json")
                body = ReportContent(reportId, userMessage)
            }
        }

    override suspend fun getContentReports(): Outcome<List<ContentReportModel.ApiResponse.ContentReport>, NetworkError> {
        val endpoint = "$baseEndpoint/reports"
        // The report reasons are read from "data" through fetchContentReports.
        return cachedGet(endpoint, DATA_FIELD) { fetchContentReports(endpoint) }
    }

    // GET through the request cache; the parsed body is read and then released.
    private suspend inline fun <reified T> cachedGet(
        endpoint: String,
        responseField: String?,
        crossinline request: suspend HttpClient.() -> HttpResponse
    ): Outcome<T, NetworkError> =
        try {
            val client = http.getClient(HttpModule.Companion.HttpClients.CORE)
            // Concurrent calls with the same endpoint get one shared response.
            val response = http.requestCache.execute(endpoint) { client.request() }
            // The body is read before the release, because the release may free the stored parsed
            // body.
            val outcome = http.httpService.read<T>(response, responseField)
            releaseResponse(endpoint, response)
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

    // POST, PATCH and DELETE are never shared, so their parsed body is freed right after reading.
    private suspend inline fun <reified T> send(
        responseField: String?,
        request: HttpClient.() -> HttpResponse
    ): Outcome<T, NetworkError> =
        try {
            // Each call gets a fresh response that nothing else holds, so it is removed as soon as
            // it is read.
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).request()
            val outcome = http.httpService.read<T>(response, responseField)
            http.httpService.remove(response)
            outcome
        } catch (e: Throwable) {
            // As in cachedGet, ensureActive rethrows the caller's own cancellation before any
            // error is wrapped.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

    // Like send, but only the status (and an error code in the body) is checked.
    private suspend inline fun sendForStatus(
        request: HttpClient.() -> HttpResponse
    ): Outcome<Unit, NetworkError> =
        try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).request()
            val outcome = http.httpService.checkSuccess(response)
            http.httpService.remove(response)
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }

    // Drops the request's cache entry and frees the stored response once no caller still uses it.
    // The entry is keyed by the endpoint string, as requestCache.execute stored it.
    private fun releaseResponse(endpoint: String, response: HttpResponse) {
        // removeClient's answer is taken as the number of callers still sharing the response. With
        // two sharing callers, the first release gets 1 and keeps the body, and the second gets 0
        // and frees it. A null answer frees nothing.
        val clients = http.requestCache.removeClient(endpoint)
        if (clients != null && clients <= 0) {
            http.httpService.remove(response)
        }
    }

    // Each key carries its own brackets, as in search: ("[genre]", "drama") gives
    // "filter[genre]=drama".
    private fun Map<String, String>?.asFilterParams(): List<String> =
        this?.map { "filter${it.key}=${it.value}" } ?: emptyList()

    /**
     * Parameters are joined with "&" after a single "?", so the receiver must carry no query yet.
     * An empty list returns the path unchanged.
     */
    private fun String.withQuery(params: List<String>): String =
        if (params.isEmpty()) this else this + "?" + params.joinToString("&")

    companion object {
        // Passed as responseField when the result sits under "data" rather than at the root.
        private const val DATA_FIELD = "data"
    }
}
