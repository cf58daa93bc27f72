/*
 * A Ktor client feature watches every received response and logs it with httpService. When a
 * backend response shows an expired token, it calls the configured refresh callback and sends the
 * request again without its Authorization header. An expired token is an HTTP 401 status or a JSON
 * body whose error code is 401. prepare builds the feature from a Configuration block, and install
 * hooks the receive pipeline at its After stage. Refreshes are throttled: the time of the last
 * refresh is kept in httpService, and no new refresh starts until refreshTokenDelayMs has passed.
 */
package es.dratetor.tiivii.core.util

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.features.HttpClientFeature
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.request
import io.ktor.http.HttpStatusCode
import io.ktor.util.AttributeKey
import kotlin.Pair
import kotlinx.serialization.json.JsonElement
import org.kodein.di.direct
import org.kodein.di.instance

class TokenRenewal(
    val refreshToken: suspend () -> String?,
    val refreshTokenDelayMs: Long,
) {
    class Configuration {
        /**
         * Must be set inside the install block, because prepare reads it and an unset lateinit
         * throws there.
         */
        lateinit var refreshToken: suspend () -> String?
        var refreshTokenDelayMs: Long = 2 * 60 * 1_000
    }

    companion object Companion : HttpClientFeature<Configuration, TokenRenewal> {
        override val key: AttributeKey<TokenRenewal> = AttributeKey("TokenRenewalFeature")
        /**
         * These are resolved from the DI container once, when the companion is first initialised,
         * and shared by every client that installs the feature; the config is read from the
         * current container, so a container built for another server is followed.
         */
        private val dateService: DateService = AndroidDi.diContainer.direct.instance()
        private val httpService: HttpService = AndroidDi.diContainer.direct.instance()
        private val configModule: ConfigModule get() = AndroidDi.diContainer.direct.instance()

        override fun prepare(block: Configuration.() -> Unit): TokenRenewal {
            val configuration = Configuration().apply(block)

            return TokenRenewal(
                refreshToken = configuration.refreshToken,
                refreshTokenDelayMs = configuration.refreshTokenDelayMs
            )
        }

        override fun install(feature: TokenRenewal, scope: HttpClient) {
            scope.receivePipeline.intercept(HttpReceivePipeline.After) {
                // Runs before the checks, so every response is parsed and recorded, including ones
                // from other hosts and ones that need no retry.
                val parsedResponse = addResponse(it)

                // The checks short-circuit, so the throttle is only consulted for expired backend
                // responses.
                if (isBackendEndpoint(it).not()
                    || isTokenExpired(parsedResponse).not() ||
                    isRetryAvailable(feature.refreshTokenDelayMs).not()
                ) {
                    proceed()
                    return@intercept
                }

                feature.refreshToken()
                // The time is stored after the callback returns, so a second 401 within the delay
                // passes through unchanged instead of looping.
                httpService.setLastTokenRefresh(dateService.currentEpochMillis())

                // Retry the original request without the expired Authorization header
                val requestBuilder = HttpRequestBuilder().takeFrom(context.request)
                requestBuilder.headers.remove("Authorization")
                val newCall = HttpStatement(requestBuilder, scope)
                // The retried response replaces the original for the caller; it comes back through
                // this interceptor, where the fresh timestamp blocks another refresh unless the
                // delay is zero.
                proceedWith(newCall.execute())
            }
        }

        internal suspend fun addResponse(response: HttpResponse): Pair<HttpResponse, JsonElement?> {
            val jsonResponse =
                if (response.headers["content-type"]?.contains("application/json") == true) {
                    response.call.receive<JsonElement>()
                } else {
                    null
                }
            httpService.add(response, jsonResponse)
            return response to jsonResponse
        }

        internal fun isBackendEndpoint(response: HttpResponse): Boolean =
            response.request.url.toString().startsWith(configModule.envConfig.backendUrl)

        internal fun isTokenExpired(parsedResponse: Pair<HttpResponse, JsonElement?>): Boolean =
            (parsedResponse.first.status == HttpStatusCode.Unauthorized) or
                    (parsedResponse.second?.isUnauthorized() ?: false)

        private fun JsonElement.isUnauthorized() = getErrorCode() == 401

        internal fun isRetryAvailable(refreshTokenDelayMs: Long): Boolean =
            (httpService.lastTokenRefreshMs + refreshTokenDelayMs) <= dateService.currentEpochMillis()

    }

}
