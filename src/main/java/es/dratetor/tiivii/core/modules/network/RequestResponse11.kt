/*
 * Executes a request on this client. Its builder begins as a GET with an empty body to http
 * localhost, then takes the endpoint URL and the caller's block in that order before the
 * HttpStatement runs.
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
import io.ktor.util.InternalAPI

@OptIn(InternalAPI::class)
suspend inline fun HttpClient.requestResponse11(
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit
): HttpResponse {
    val builder = HttpRequestBuilder()
    builder.url("http", "localhost", 0, "/")
    builder.method = HttpMethod.Get
    builder.body = EmptyContent
    // Any part the endpoint omits keeps its default value.
    builder.url.takeFrom(endpoint)
    // Because the block runs last, it can replace the GET method or the empty body.
    block(builder)
    val statement = HttpStatement(builder, this)
    return statement.execute()
}
