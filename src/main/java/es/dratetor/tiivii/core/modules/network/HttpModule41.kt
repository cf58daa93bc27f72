/*
 * Wraps a Ktor GET call and returns the untouched HttpResponse for endpoint.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

suspend fun HttpModule.HttpModule41(
    client: HttpClient,
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    // Block configures the request before it is sent.
    return client.get<HttpResponse>(endpoint, block)
}
