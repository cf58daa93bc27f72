/*
 * Sends a GET request to the given endpoint through the supplied Ktor client and returns the
 * unparsed HttpResponse.
 */
package es.dratetor.tiivii.core.content

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

suspend fun publishContentOutcome(client: HttpClient, endpoint: String): HttpResponse =
    client.get<HttpResponse>(endpoint)
