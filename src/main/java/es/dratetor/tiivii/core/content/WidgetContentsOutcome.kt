/*
 * Performs a suspending GET on endpoint with the caller's Ktor client and returns the response
 * without parsing its body.
 */
package es.dratetor.tiivii.core.content

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

suspend fun widgetContentsOutcome(client: HttpClient, endpoint: String): HttpResponse =
    client.get<HttpResponse>(endpoint)
