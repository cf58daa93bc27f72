/*
 * Turns an endpoint string and a configuration block into a request, defaulting to GET with an
 * empty body, and executes it on the client to produce the response.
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

suspend inline fun executeRequest2(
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
        // Parsed onto the placeholder URL, so the parts the endpoint supplies replace those
        // defaults.
        url.takeFrom(endpoint)
        // Last step of configuration, so the caller's settings win over the defaults above.
        block()
    }

    val httpStatement = HttpStatement(httpRequestBuilder, client)
    return httpStatement.execute()
}
