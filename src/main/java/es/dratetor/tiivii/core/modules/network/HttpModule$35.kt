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
public class `HttpModule$35`(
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
                // Port 0 leaves the port to the protocol default, so http resolves to 80 unless
                // endpoint names another port.
                url("http", "localhost", 0, "/")
                method = HttpMethod.Get
                body = EmptyContent
                url.takeFrom(endpoint)
            }

        // apply the caller's request configuration
        builder.block()
        val statement = HttpStatement(builder, client)
        // Returns once the response has been received; the body is read in full before the
        // connection is released.
        return statement.execute()
    }
}
