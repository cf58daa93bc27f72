/*
 * Sends a request through the given client: starts from GET with an empty body, takes its URL from
 * the endpoint, then applies the caller's block.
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

suspend inline fun executeRequest19(
    client: HttpClient,
    module: HttpModule,
    endpoint: String,
    noinline block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    val httpRequestBuilder = HttpRequestBuilder().apply {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // Replaces the placeholder URL parts with those parsed from the endpoint string.
        url.takeFrom(endpoint)
        // Invoked after every default is set, so its changes to method, body or URL take
        // precedence.
        block()
    }

    val httpStatement = HttpStatement(httpRequestBuilder, client)
    return httpStatement.execute()
}
