/*
 * Sends a GET with an empty body to endpoint and returns the response, tagging the request with an
 * attribute when username is null.
 */
package es.dratetor.tiivii.core.content

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.util.AttributeKey

suspend fun HttpClient.fetchHomeWidgetContents(endpoint: String, username: String?): HttpResponse {
    val builder = HttpRequestBuilder()
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    builder.url.takeFrom(endpoint)
    if (username == null) {
        // Requests without a user are tagged through the request attributes
        builder.setAttributes {
            // Only a request attribute is set, not a header, so the flag is seen by client-side
            // plugins and is not sent to the server.
            put(AttributeKey<Boolean>("anonymous"), true)
        }
    }
    return HttpStatement(builder, this).execute()
}
