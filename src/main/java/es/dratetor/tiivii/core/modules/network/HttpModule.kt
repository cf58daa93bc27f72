package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

class HttpModule {

	companion object {
		enum class HttpClients {
			CORE,
			FIREBASE
		}
	}

	/**
	 * Members used by the public inline function cannot be private, unlike coreClient.
	 */
	val json: Json by AndroidDi.getDiContainer().instance()
	private val coreClient: HttpClient by AndroidDi.getDiContainer().instance()
	val httpService: HttpService by AndroidDi.getDiContainer().instance()

	@JvmField
	val requestCache = RequestCache()

	/**
	 * Reified T lets decodeFromJsonElement resolve the serializer at each call site. The stored
	 * body is looked up by responseTime, not by URL.
	 */
	suspend inline fun <reified T> getAsOutcome(
		client: HttpClients = HttpClients.CORE,
		endpoint: String,
		responseField: String? = null,
		noinline block: HttpRequestBuilder.() -> Unit = {},
	): Outcome<T, NetworkError> {
		return try {
			val clientMapped = getClient(client)

			val response: HttpResponse = requestCache.execute(endpoint) { clientMapped.get(endpoint, block) }

			val responses = httpService.httpResponses
			// containsKey separates a missing entry from one stored as null, which is reported
			// below as a null-content SerializationException instead.
			val hasResponse = responses.containsKey(response.responseTime)
			val fhirResponse = responses[response.responseTime]

			val outcome: Outcome<T, NetworkError> = if (!hasResponse) {
				failure(
					NetworkError.Execution(
						IllegalStateException("Missing response from HttpService")
					)
				)
			} else if (!response.status.isSuccess()) {
				failure(NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false))
			} else if (fhirResponse == null) {
				failure(
					NetworkError.Execution(
						SerializationException("Response content is null")
					)
				)
			} else {
				// A 2xx response can still carry an error code in its body. That case is reported
				// as Http with the flag set to true.
				val errorCode = fhirResponse.getErrorCode()
				if (errorCode != null) {
					val errorBody = fhirResponse.getErrorBody()
					val errorBodyElement = errorBody?.let { json.decodeFromString<JsonElement>(it) }
					// A non-numeric code (toInt) or an unparsable error body throws here and lands
					// in the outer catch as Execution.
					failure(NetworkError.Http(errorCode.toInt(), response.request.method.toString(), response.request.url.toString(), true, errorBodyElement))
				} else {
					try {
						val parsed = if (responseField == null) {
							json.decodeFromJsonElement<T>(fhirResponse)
						} else {
							// An absent field throws NullPointerException, not
							// SerializationException, so it skips the inner catch and becomes
							// Execution in the outer one.
							val fieldElement = fhirResponse.jsonObject[responseField]!!
							json.decodeFromJsonElement<T>(fieldElement)
						}
						success(parsed)
					} catch (e: SerializationException) {
						failure(NetworkError.Execution(e))
					}
				}
			}

			// Drop the stored response once the cache no longer counts callers for this URL
			val remaining = requestCache.removeClient(response.request.url.toString())
			// Null means the URL is not counted by the cache. The stored response is removed only
			// when no callers remain.
			if (remaining != null && remaining <= 0) {
				httpService.remove(response)
			}
			outcome
		} catch (t: Throwable) {
			failure(NetworkError.Execution(t))
		}
	}

	/**
	 * Same checks as getAsOutcome, but the body is only inspected for an error code and never
	 * decoded.
	 */
	suspend fun getOrError(
		client: HttpClients = HttpClients.CORE,
		endpoint: String,
		block: HttpRequestBuilder.() -> Unit = {},
	): Outcome<Unit, NetworkError> {

		return try {
			val clientMapped = getClient(client)

			val response: HttpResponse = requestCache.execute(endpoint) { clientMapped.get(endpoint, block) }

			val responses = httpService.httpResponses
			val hasResponse = responses.containsKey(response.responseTime)
			val fhirResponse = responses[response.responseTime]

			val outcome: Outcome<Unit, NetworkError> = if (!hasResponse) {
				failure(
					NetworkError.Execution(
						IllegalStateException("Missing response from HttpService")
					)
				)
			} else if (!response.status.isSuccess()) {
				failure(NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false))
			} else if (fhirResponse == null) {
				failure(
					NetworkError.Execution(
						SerializationException("Response content is null")
					)
				)
			} else {
				val errorCode = fhirResponse.getErrorCode()
				if (errorCode != null) {
					val errorBody = fhirResponse.getErrorBody()
					val errorBodyElement = errorBody?.let { json.decodeFromString<JsonElement>(it) }
					failure(NetworkError.Http(errorCode.toInt(), response.request.method.toString(), response.request.url.toString(), true, errorBodyElement))
				} else {
					success()
				}
			}

			// Drop the stored response once the cache no longer counts callers for this URL
			val remaining = requestCache.removeClient(response.request.url.toString())
			if (remaining != null && remaining <= 0) {
				httpService.remove(response)
			}
			outcome
		} catch (t: Throwable) {
			failure(NetworkError.Execution(t))
		}
	}
}
