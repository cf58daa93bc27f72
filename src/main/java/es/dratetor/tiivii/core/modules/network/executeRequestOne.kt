/*
 * Builds an HTTP request from fixed defaults, the endpoint string and a caller block, then sends
 * it through the given client and returns the response.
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

internal suspend fun executeRequestOne(
    client: HttpClient,
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit,
): HttpResponse {
    val builder = HttpRequestBuilder()

    // Default URL parts before the endpoint is applied
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    builder.url.takeFrom(endpoint)
    // Runs last, so any method, body or URL the block sets replaces the defaults above.
    builder.block()

    return HttpStatement(builder, client).execute()
}
