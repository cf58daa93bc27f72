package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

private suspend fun HttpClient.fetchResponse3(
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse = HttpStatement(
    HttpRequestBuilder().apply {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // The endpoint is applied over the placeholder URL before the block runs, so the block has
        // the final say on the URL.
        url.takeFrom(endpoint)
        // Runs last so the caller can override the method or body set above.
        block(this)
    }, this
).execute()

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
            // Placeholder URL parts. The later takeFrom overwrites each part that endpoint
            // provides.
            it.url("http", "localhost", 0, "/")
            it.method = HttpMethod.Get
            it.body = EmptyContent
            it.url.takeFrom(endpoint)
            // Same as it.block(). Runs last, so block can change the method, body or URL set
            // above, as well as adding headers.
            block.invoke(it)
        },
        client = client
    )
    return httpStatement.execute()
}
