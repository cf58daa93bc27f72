package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

private suspend fun HttpClient.fetchResponse3(
    endpoint: String,
    block: HttpRequestBuilder.() -> Unit
): HttpResponse = HttpStatement(
    HttpRequestBuilder().apply {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
        // The endpoint is applied over the placeholder URL before the block runs, so the block has
        // the final say on the URL.
        url.takeFrom(endpoint)
        // Runs last so the caller can override the method or body set above.
        block(this)
    }, this
).execute()
