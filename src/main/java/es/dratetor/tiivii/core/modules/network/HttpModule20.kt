/*
 * Sends a request to the endpoint, by default a GET with an empty body, and returns the raw
 * response for the caller to read.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

// GET request to the endpoint, customised by block, returning the raw response
private suspend fun HttpClient.requestResponse(endpoint: String, block: HttpRequestBuilder.() -> Unit): HttpResponse =
    this.request {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // Runs after the placeholder URL so that the parsed endpoint string overrides it.
        url.takeFrom(endpoint)
        // Applied last, so the caller's block can replace the method, body or URL set above.
        block()
    }
