/*
 * Builds a GET request with an empty body for the given endpoint, lets the caller adjust the
 * builder, then executes it through the receiving client. It returns the raw response without
 * checking its status.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

suspend fun HttpClient.getOrErrorRequest(
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    return HttpStatement(
        builder = HttpRequestBuilder().apply {
            // Base URL, overridden by the endpoint below
            url("http", "localhost", 0, "/")
            method = HttpMethod.Get
            body = EmptyContent
            url.takeFrom(endpoint)
            // The caller's block runs last, so it can override the method, body or URL set above.
            block()
        },
        client = this
    ).execute()
}
