/*
 * Sends one HTTP request through a Ktor client and returns the response.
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

private suspend fun HttpClient.fetchResponse30(
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse = HttpStatement(
    HttpRequestBuilder().apply {
        // Any default here that the endpoint string does not supply stays in the final URL.
        url("http", "localhost", 0, "/");
        method = HttpMethod.Get;
        body = EmptyContent;
        url.takeFrom(
            endpoint
        );
        // Runs last, so the caller's settings win over all the defaults above.
        block(this)
    }, this
).execute()
