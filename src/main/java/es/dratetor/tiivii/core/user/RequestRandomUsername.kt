package es.dratetor.tiivii.core.user

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

/**
 * Sends a GET request to retrieve a randomly generated username from the backend.
 *
 * @param client The [HttpClient] used to perform the request.
 * @param endpoint The full endpoint URL for the random username generation.
 * @return The [HttpResponse] containing the backend's response with a random username.
 */
internal suspend fun requestRandomUsername(client: HttpClient, endpoint: String): HttpResponse {
    return client.request<HttpResponse> {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // Must follow the placeholder url() call, which it overrides.
        url.takeFrom(endpoint)
        // no-cache makes any cache revalidate, so repeated calls do not get back the same stored
        // username.
        header(HttpHeaders.CacheControl, "no-cache")
    }
}
