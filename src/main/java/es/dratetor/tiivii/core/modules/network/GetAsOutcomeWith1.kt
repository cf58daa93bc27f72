/*
 * Sends a GET to the given endpoint with the receiving client and returns the response, letting a
 * caller's block adjust the request before it runs.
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

suspend fun HttpClient.getAsOutcomeWith1(
    module: HttpModule,
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit = GetAsOutcomeConfig,
    responseField: String
): HttpResponse {
    val builder = HttpRequestBuilder()
    // Default URL, replaced by the endpoint below
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    builder.url.takeFrom(endpoint)
    // Applied after the method, body and URL are set, so the block can override any of them.
    builder.block()
    return HttpStatement(builder, this).receive<HttpResponse>()
}
