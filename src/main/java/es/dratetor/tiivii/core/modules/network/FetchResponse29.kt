/*
 * Sends one HTTP request through a Ktor client and returns its executed response.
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

/**
 * Defaults are set first, then the endpoint overrides them, and block runs last so it can replace
 * the method, body or URL.
 */
private suspend fun HttpClient.fetchResponse29(endpoint: String, block: HttpRequestBuilder.() -> Unit): HttpResponse =
    HttpStatement(HttpRequestBuilder().apply { url("http", "localhost", 0, "/"); method = HttpMethod.Get; body = EmptyContent; url.takeFrom(endpoint); block(this) }, this).execute()
