/*
 * Builds a Ktor request with an empty body, sets its URL from the apiEndpoint string, and returns
 * the HttpResponse as the client delivers it.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.modules.network.HttpModule
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

// Plain GET on the endpoint, bypassing any cache
internal suspend fun HttpModule.getUserAsOutcome(api: HttpClient, apiEndpoint: String): HttpResponse =
    api.request<HttpResponse> {
        // A default URL is set first so that takeFrom below runs last and overwrites its parts
        // with those parsed from apiEndpoint.
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        url.takeFrom(apiEndpoint)
        header(HttpHeaders.CacheControl, "no-cache")
    }
