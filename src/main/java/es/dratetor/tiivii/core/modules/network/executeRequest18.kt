/*
 * Builds a GET request with an empty body from an endpoint string and a caller block, then
 * executes it on the given client and returns the response.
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

suspend inline fun executeRequest18(
    client: HttpClient,
    module: HttpModule,
    endpoint: String,
    noinline block: HttpRequestBuilder.() -> Unit,
    responseField: String
): HttpResponse {
    val httpRequestBuilder = HttpRequestBuilder().apply {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // Runs after the placeholder URL is set, so the parts parsed from the endpoint replace
        // those defaults.
        url.takeFrom(endpoint)
        // Runs last, so the caller can override the method, body or URL.
        block()
    }

    val httpStatement = HttpStatement(httpRequestBuilder, client)
    return httpStatement.execute()
}
