package es.dratetor.tiivii.core.content

import io.ktor.client.HttpClient
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

internal suspend inline fun HttpClient.publishContentOutcome(
    endpoint: String
): HttpResponse = request {
    url("http", "localhost", 0, "/")
    method = HttpMethod.Get
    body = EmptyContent
    // takeFrom replaces the placeholder localhost URL above, so scheme, host and path come from
    // endpoint.
    url.takeFrom(endpoint)
}
