/*
 * Sends one HTTP request through the receiving client. A builder starts with GET, an empty body
 * and a localhost base, then the endpoint and the caller's block shape it. Finally it is wrapped
 * in an HttpStatement and executed.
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

public suspend inline fun HttpClient.endpointRequest(
    endpoint: String,
    crossinline block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    return HttpStatement(
        builder = HttpRequestBuilder().apply {
            // Default base URL, replaced by the parts given in endpoint
            url("http","localhost")
            method = HttpMethod.Get
            body = EmptyContent


            url.takeFrom(endpoint)
            // Runs after takeFrom, so any URL, method or body the caller sets wins over both the
            // defaults and the endpoint.
            block()
        },
        client = this
    ).execute()
}
