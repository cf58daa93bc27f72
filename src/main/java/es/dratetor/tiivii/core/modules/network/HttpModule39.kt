/*
 * Executes one HTTP request on client, starting from a default GET with an empty body and a
 * localhost URL that endpoint then replaces before the caller's block runs.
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

suspend fun fetchResponse39(
  client: HttpClient,
  endpoint: String,
  block: HttpRequestBuilder.() -> Unit
): HttpResponse {
  val builder = HttpRequestBuilder()
  builder.url("http", "localhost", 0, "/")
  builder.method = HttpMethod.Get
  builder.body = EmptyContent
  builder.url.takeFrom(endpoint)
  // The block comes after takeFrom, so a URL it sets wins over endpoint.
  block(builder)
  return HttpStatement(builder, client).execute()
}
