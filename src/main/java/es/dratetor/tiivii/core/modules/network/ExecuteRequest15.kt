/*
 * Builds and sends one HTTP request per execute call through the given client. The request
 * defaults to GET with an empty body, is aimed at the endpoint, and is then adjusted by the
 * caller's block.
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

class ExecuteRequest15(
    private val client: HttpClient,
    private val endpoint: String,
    private val block: HttpRequestBuilder.() -> Unit,
) {

    suspend fun execute(): HttpResponse {
        val builder = HttpRequestBuilder()
        builder.url(scheme = "http", host = "localhost", port = 0, path = "/")
        builder.method = HttpMethod.Get
        builder.body = EmptyContent
        // Applied over the defaults, so any URL parts the endpoint omits keep the localhost
        // values.
        builder.url.takeFrom(endpoint)
        block(builder)
        val statement = HttpStatement(builder, client)
        return statement.execute()
    }
}
