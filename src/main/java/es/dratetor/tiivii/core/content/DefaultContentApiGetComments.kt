/*
 * GETs the comments URL and returns the unparsed response, always sending no-cache so caches must
 * revalidate rather than reuse a stored copy.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.modules.network.HttpModule

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse

private suspend fun getCommentsAsOutcome(
    client: HttpClient,
    http: HttpModule,
    url: String,
    responseField: String,
): HttpResponse = client.get(url) {
    header("Cache-Control", "no-cache")
}
