/*
 * Sends a GET request to an endpoint through the given client, after the caller's block adjusts
 * it.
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

// GET request to the endpoint, further configured by block
public suspend fun executeRequest25(
  client: HttpClient,
  endpoint: String,
  block: HttpRequestBuilder.() -> Unit
): HttpResponse {
  val builder = HttpRequestBuilder().apply {
    // Defaults come first; takeFrom below overwrites the URL parts that the endpoint supplies.
    url("http", "localhost", 0, "/")
    method = HttpMethod.Get
    body = EmptyContent
    url.takeFrom(endpoint)
  }
  // The block runs last, so it can override the method, body or URL.
  block(builder)
  return HttpStatement(builder, client).execute()
}
