/*
 * Performs a GET on the endpoint through the receiving client and returns the response, with an
 * optional block to tune the request.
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

suspend fun HttpClient.getOrErrorWith1(
    module: HttpModule,
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit = {}
): HttpResponse {
    val builder = HttpRequestBuilder()
    // Default URL, replaced by the endpoint below
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    builder.url.takeFrom(endpoint)
    // Invoked after the defaults and endpoint, so its changes to method, body or URL take effect.
    builder.block()
    return HttpStatement(builder, this).receive<HttpResponse>()
}
