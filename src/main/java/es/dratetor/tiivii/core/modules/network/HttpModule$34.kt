package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import kotlin.coroutines.Continuation

/**
 * GET request issued by [HttpModule] against [endpoint] on the given [HttpClient].
 *
 * The caller's [block] can further configure the request; the fetched [HttpResponse] is returned.
 */
public class `HttpModule$34`(
    private val client: HttpClient,
    completion: Continuation<*>?,
    private val module: HttpModule,
    private val continuation: Continuation<*>,
    private val endpoint: String,
    private val block: HttpRequestBuilder.() -> Unit,
    private val responseField: String
) {
    suspend operator fun invoke(): HttpResponse {
        // start default pipeline
        val builder: HttpRequestBuilder =
            HttpRequestBuilder().apply {
                url("http", "localhost", 0, "/")
                method = HttpMethod.Get
                body = EmptyContent
                // Runs after the defaults, so any part present in endpoint replaces them; a
                // relative endpoint keeps http and localhost.
                url.takeFrom(endpoint)
            }

        // apply the caller's request configuration
        builder.block()
        // The caller's block has already run, so it can override the GET method, the empty body or
        // the URL set above.
        val statement = HttpStatement(builder, client)
        return statement.execute()
    }
}
