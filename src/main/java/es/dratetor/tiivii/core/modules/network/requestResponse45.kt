/*
 * Builds one HTTP request from an endpoint string plus a caller block, then executes it on the
 * given client.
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

// Sends a GET request to the endpoint, customised by block, and returns the response.
suspend fun requestResponse45(client: HttpClient, endpoint: String, block: HttpRequestBuilder.() -> Unit): HttpResponse {
    val builder = HttpRequestBuilder()
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    // Parts the endpoint omits keep the defaults set above, so a path-only endpoint such as
    // "/items" goes to localhost over http.
    builder.url.takeFrom(endpoint)
    // Runs last, so the block may override the method, body or URL.
    builder.block()
    return HttpStatement(builder, client).execute()
}
