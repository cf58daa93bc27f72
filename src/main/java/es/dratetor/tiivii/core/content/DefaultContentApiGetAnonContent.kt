/*
 * GETs the given URL and returns the unparsed response, optionally forcing cache revalidation.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.modules.network.HttpModule

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse

private suspend fun getAnonContentAsOutcome(
    client: HttpClient,
    http: HttpModule,
    url: String,
    responseField: String,
    hitCache: Boolean,
): HttpResponse = client.get(url) {
    // Bypass caches unless a cached answer is acceptable
    if (!hitCache) {
        // no-cache makes caches revalidate with the origin instead of serving a stored copy.
        header("Cache-Control", "no-cache")
    }
}
