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
        builder = HttpRequestBuilder().apply {
            // Placeholder URL parts. takeFrom runs after them, so any part that endpoint supplies
            // replaces the placeholder value.
            url("http", "localhost", 0, "/")
            method = HttpMethod.Get
            body = EmptyContent
            url.takeFrom(endpoint)
            // Runs last, so block can still override the method, body or URL set above.
            block()
        },
        client = client
    )
    return httpStatement.execute()
}
