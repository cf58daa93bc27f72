/*
 * Sends a GET to endpoint through the supplied Ktor client and returns the raw HttpResponse.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

/**
 * Block configures the request builder before the request is sent.
 */
suspend fun HttpModule.HttpModule4(
    client: HttpClient,
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit,
    responseField: String
): HttpResponse = client.get<HttpResponse>(endpoint, block)
