/*
 * Builds a plain GET with an empty body for endpoint and executes it on the receiving client, with
 * no extra headers or attributes.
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

suspend fun HttpClient.fetchContentReports(endpoint: String): HttpResponse {
    val builder = HttpRequestBuilder()
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    // Parsing endpoint overwrites the localhost placeholder set above.
    builder.url.takeFrom(endpoint)
    return HttpStatement(builder, this).execute()
}
