/*
 * Builds a GET request from defaults, then the endpoint, then the caller's block, runs it through
 * an HttpStatement on the given client and returns the HttpResponse. Each later step can overwrite
 * earlier ones, so the block decides the final URL, method and body.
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
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.KClass
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
suspend inline fun RequestHttpModule12(
    client: HttpClient,
    module: HttpModule,
    endpoint: String,
    noinline block: HttpRequestBuilder.() -> Unit,
    field:String

): HttpResponse {
    // The defaults give a complete URL, a GET method and an empty body before any override is
    // applied.
    val request = HttpRequestBuilder().apply {
        url("http", "localhost", 0, "/")
        method = HttpMethod.Get
        body = EmptyContent
    }.apply {
        // takeFrom parses endpoint into the URL, and any parts the string lacks keep the defaults
        // set above.
        url.takeFrom(endpoint)
    }.apply(block)

    // Dispatches on the requested result type
    val responseClass: KClass<*> = HttpResponse::class
    val response = with(HttpStatement(request, client)){
        return@with when (responseClass) {
            HttpStatement::class -> {
                @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                this as HttpResponse
            }

            // Since responseClass is HttpResponse::class, this branch runs: execute() sends the
            // request and suspends until the response arrives.
            HttpResponse::class -> {
                execute()
            }

            // Receives the body as the requested type and releases the response afterwards
            else -> execute { httpResponse ->
                val type = typeOf<HttpResponse>()
                httpResponse.call.receive(typeInfoImpl(type.javaType, HttpResponse::class, type)) as HttpResponse
            }
        }
    }
    return response
}
