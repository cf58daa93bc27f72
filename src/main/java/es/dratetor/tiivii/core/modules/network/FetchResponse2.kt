package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

/**
 * Returns the response of a GET request to [endpoint], configured by [block].
 * @param client to perform the request with.
 * @param endpoint to perform request.
 * @param block to add headers.
 * @return response for [endpoint] and [block].
 */
private suspend fun fetchResponse(
    client: HttpClient,
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit,
): HttpResponse {
    val httpStatement = HttpStatement(
        builder = HttpRequestBuilder().also {
            // Placeholder URL parts. The takeFrom call below overwrites them with every part that
            // endpoint supplies.
            it.url("http", "localhost", 0, "/")
            it.method = HttpMethod.Get
            it.body = EmptyContent
            it.url.takeFrom(endpoint)
            // Called after the defaults, so headers and any override of the method, body or URL
            // from block win.
            it.block()
        },
        client = client
    )
    return httpStatement.execute()
}
