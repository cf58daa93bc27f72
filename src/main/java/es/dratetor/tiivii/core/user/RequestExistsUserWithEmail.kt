package es.dratetor.tiivii.core.user

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

/**
 * Sends a GET request to check whether a user with the specified email exists.
 *
 * @param client The [HttpClient] used to perform the request.
 * @param endpoint The full endpoint URL including the email to check.
 * @return The [HttpResponse] containing the backend's response.
 */
internal suspend fun requestExistsUserWithEmail(client: HttpClient, endpoint: String): HttpResponse {
    return client.request<HttpResponse> {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // Must run after the placeholder url() call, or that call would overwrite the endpoint;
        // parts the endpoint lacks keep the placeholder values.
        url.takeFrom(endpoint)
    }
}
