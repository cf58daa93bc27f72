/*
 * Suspends while the supplied client sends a GET to endpoint, then hands back the unparsed
 * HttpResponse for callers to read.
 */
package es.dratetor.tiivii.core.content

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

suspend fun serialContentsOutcome(client: HttpClient, endpoint: String): HttpResponse =
    client.get<HttpResponse>(endpoint)
