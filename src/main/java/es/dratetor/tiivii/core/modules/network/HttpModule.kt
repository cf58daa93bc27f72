/*
 * Sends HTTP requests through Ktor and turns each reply into an Outcome that holds either a
 * decoded value or a NetworkError. After a call, the request methods read the JSON that
 * HttpService stored for the reply under the response's responseTime. They test it in a fixed
 * order (entry present, 2xx status, non-null body, no error code inside the body) and only then
 * decode the whole element or one named member with the injected Json. getAsOutcome and getOrError
 * go through RequestCache.execute, so concurrent GETs for one endpoint share one response, while
 * the other verbs call the client directly. Once a result is built, removeClient is called with
 * the request URL, and a count of zero or below makes the method ask HttpService to remove the
 * stored reply; the public methods return thrown errors as NetworkError.Execution unless the
 * calling coroutine itself is cancelled.
 */
package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

/**
 * Wraps Ktor requests so that every failure, whether thrown or reported by the server, comes back
 * as a NetworkError in an Outcome instead of an exception; only the caller's own cancellation goes on.
 */
class HttpModule {

	companion object {
		/**
		 * CORE is also the Kodein tag under which coreClient is bound below.
		 */
		enum class HttpClients {
			CORE,
			FIREBASE
		}
	}

	/**
	 * Resolved from the DI container through a Kodein property delegate, so the lookup happens on
	 * first access rather than when the module is constructed.
	 */
	val json: Json by AndroidDi.getDiContainer().instance()
	/**
	 * Kept private and reached by the public inline request methods only through getClient, since
	 * a public inline function cannot reference a private property directly.
	 */
	private val coreClient: HttpClient by AndroidDi.diContainer.instance(HttpClients.CORE)
	/**
	 * Holds the parsed JSON of each reply keyed by the response's responseTime; the request
	 * methods read httpResponses and discard an entry with remove(response) once the cache count
	 * allows it.
	 */
	val httpService: HttpService by AndroidDi.getDiContainer().instance()

	/**
	 * Java sees this as a plain field with no getter; this one cache instance is shared by the
	 * request methods of this module.
	 */
	@JvmField
	val requestCache = RequestCache()

    /**
     * Tracks one in-flight GET per key together with a count of callers waiting on it. execute
     * either starts the call or adds a caller, and the request methods call removeClient after
     * mapping the reply; a count of zero or below tells them to drop HttpService's stored JSON.
     * Entries are replaced once their Deferred is no longer active, but nothing in this class
     * removes a key from the map.
     */
    class RequestCache {
        // clients starts at 1 for the caller that launched the request; changes go through copy,
        // since both properties are read-only.
        data class RequestJob(
            val response: Deferred<HttpResponse>,
            val clients: Int = 1
        )

        // A plain mutable map with no locking of its own; every access in this class happens while
        // holding this instance's monitor, through @Synchronized or synchronized(this).
        private val map = mutableMapOf<String, RequestJob>()

        // Not synchronized itself; it is only called from code that already holds the lock, and a
        // new caller would have to hold it too.
        private fun put(key: String, value: RequestJob) {
            map[key] = value
        }

        // Increments the waiter count for key and ignores a missing key. It takes the same monitor
        // that execute already holds when it calls this, which works because JVM monitors are
        // reentrant.
        @Synchronized
        private fun addClient(key: String) {
            map[key]?.also { put(key, it.copy(clients = it.clients + 1)) }
        }

        // Decrements and stores the count, returning the new value, or null when key has no entry.
        // Entries are only created by execute, so a key no GET has used always gives null.
        // Example: a GET launched by one caller and joined by a second has clients 2; the first
        // release returns 1, the second returns 0, and a further release returns -1, which callers
        // still treat as "no callers left".
        @Synchronized
        fun removeClient(key: String): Int? {
            // The return inside run leaves removeClient directly with the new count; run's own
            // value is only used when map[key] is null.
            return map[key]?.run {
                val clients = this.clients - 1
                put(key, this.copy(clients = clients))
                return clients
            }
        }

        // Requests sharing the same id wait on a single running call instead of starting a new one
        suspend fun execute(requestId: String, block: suspend () -> HttpResponse): HttpResponse {
            // Looking up, starting and joining happen under the lock that removeClient takes, so a
            // caller joins a running request before its first caller can release the response
            val context = coroutineContext
            val response = synchronized(this) {
                // Reading the map, starting the call and storing the new entry all happen inside
                // one lock, so two callers arriving together cannot both find no entry and start
                // two requests.
                var job: RequestJob? = map[requestId]
                // A finished or cancelled Deferred is no longer active, so a later call with the
                // same id starts a fresh request instead of reusing an old response. Example: two
                // callers arriving while the first GET runs share it, but a third arriving after
                // it completed launches a new one with its own count.
                if (job == null || !job.response.isActive) {
                    // The supervisor is a child of the launching caller's Job: cancelling that
                    // caller cancels the request for every waiter. A failure inside block does not
                    // cancel that caller; it reaches each waiter as the exception thrown by await.
                    // With no Job in the context the supervisor has no parent.
                    val supervisor = SupervisorJob(context[Job])
                    // Adding the supervisor keeps the caller's dispatcher and other context
                    // elements but replaces its Job, so the async coroutine becomes a child of the
                    // supervisor.
                    val request = CoroutineScope(context + supervisor).async {
                        block()
                    }
                    // complete() lets the supervisor finish as soon as its one child finishes;
                    // without it the supervisor would stay active and, being a child of the
                    // caller's Job, keep that caller from ever completing.
                    supervisor.complete()

                    // A new entry starts with clients = 1 and overwrites any earlier entry for
                    // this id, discarding its count.
                    job = RequestJob(request)
                    put(requestId, job)
                } else {
                    // Joining an active request only raises the count; this caller's block is
                    // never run.
                    addClient(requestId)
                }
                // Only the Deferred leaves the lock, so the suspension in await happens without
                // holding the monitor.
                job.response
            }

            // Every caller sharing the request receives the same HttpResponse or the same
            // exception here; await also throws if this caller is cancelled while it waits.
            return response.await()
        }
    }

	/**
	 * reified T lets decodeFromJsonElement choose the serializer at each call site. block must be
	 * noinline because it is captured in the lambda handed to execute, which is not an inline
	 * function.
	 */
	suspend inline fun <reified T> getAsOutcome(
		endpoint: String,
		responseField: String? = null,
		client: HttpClients = HttpClients.CORE,
		noinline block: HttpRequestBuilder.() -> Unit = {},
	): Outcome<T, NetworkError> {
		return try {
			val clientMapped = getClient(client)

			// The endpoint string is the cache key, so concurrent GETs for the same endpoint share
			// one response, and the block of a caller that joins a running request has no effect
			// on it.
			val response: HttpResponse = requestCache.execute(endpoint) { clientMapped.get(endpoint, block) }

			val responses = httpService.httpResponses
			// Presence and value are read separately because a key that is present with a null
			// value is reported as "Response content is null", while a missing key is reported as
			// "Missing response from HttpService".
			val hasResponse = responses.containsKey(response.responseTime)
			val responseElement = responses[response.responseTime]

			// Example of the order: a 404 reply gives Http(404, method, url, false) without the
			// stored body being read; a 200 reply whose body has an error code gives Http with
			// encapsulated true and the parsed error body.
			val outcome: Outcome<T, NetworkError> = try { if (!hasResponse) {
				failure(
					NetworkError.Execution(
						IllegalStateException("Missing response from HttpService")
					)
				)
			} else if (!response.status.isSuccess()) {
				failure(NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false))
			} else if (responseElement == null) {
				failure(
					NetworkError.Execution(
						SerializationException("Response content is null")
					)
				)
			} else {
				// getErrorCode reads an application error out of the stored JSON; a non-null code
				// turns a 2xx reply into a failure.
				val errorCode = responseElement.getErrorCode()
				if (errorCode != null) {
					val errorBody = responseElement.getErrorBody()
					// The error body is JSON text and is parsed into a JsonElement so that it can
					// travel on the NetworkError.
					val errorBodyElement = errorBody?.let { json.decodeFromString<JsonElement>(it) }
					// A non-numeric code (toInt) or an unparsable error body throws here and
					// becomes Execution in the catch around this outcome, before the release.
					failure(NetworkError.Http(errorCode.toInt(), response.request.method.toString(), response.request.url.toString(), true, errorBodyElement))
				} else {
					try {
						// Without responseField the whole stored element is decoded; with it, the
						// root must be a JSON object, because jsonObject throws
						// IllegalArgumentException for any other element, and that throw also ends
						// in the catch around this outcome.
						val parsed = if (responseField == null) {
							json.decodeFromJsonElement<T>(responseElement)
						} else {
							// An absent field throws NullPointerException, not
							// SerializationException, so it skips the inner catch and becomes
							// Execution in the catch around this outcome.
							val fieldElement = responseElement.jsonObject[responseField]!!
							json.decodeFromJsonElement<T>(fieldElement)
						}
						success(parsed)
					} catch (e: SerializationException) {
						failure(NetworkError.Execution(e))
					}
				}
			}
			} catch (t: Throwable) {
				// Catching here instead of only in the outer catch keeps the removeClient step
				// below reachable when lookup or decoding throws.
				failure(NetworkError.Execution(t))
			}

			// Drop the stored response once the cache no longer counts callers for this URL
			val remaining = requestCache.removeClient(response.request.url.toString())
			// A null count means no cache entry matches the request URL, and the stored reply is
			// then left in HttpService. Example: two callers sharing one GET release 1 and then 0,
			// so only the second asks for removal.
			if (remaining != null && remaining <= 0) {
				httpService.remove(response)
			}
			outcome
		} catch (t: Throwable) {
			// Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
			// or a shared request that its first caller cancelled becomes an Execution error.
			coroutineContext.ensureActive()
			failure(NetworkError.Execution(t))
		}
	}

	/**
	 * Same GET path, checks and release as getAsOutcome, but a clean reply gives success() and
	 * nothing is decoded. Because this is an ordinary function, block is captured without
	 * noinline. client comes first, so a call passing only a URL must name endpoint.
	 */
	suspend fun getOrError(
		client: HttpClients = HttpClients.CORE,
		endpoint: String,
		block: HttpRequestBuilder.() -> Unit = {},
	): Outcome<Unit, NetworkError> {

		return try {
			val clientMapped = getClient(client)

			// Uses the same endpoint key as getAsOutcome, so a GET here can join a request started
			// by getAsOutcome for the same endpoint, and the reverse.
			val response: HttpResponse = requestCache.execute(endpoint) { clientMapped.get(endpoint, block) }

			val responses = httpService.httpResponses
			val hasResponse = responses.containsKey(response.responseTime)
			val responseElement = responses[response.responseTime]

			val outcome: Outcome<Unit, NetworkError> = try { if (!hasResponse) {
				failure(
					NetworkError.Execution(
						IllegalStateException("Missing response from HttpService")
					)
				)
			} else if (!response.status.isSuccess()) {
				failure(NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false))
			} else if (responseElement == null) {
				failure(
					NetworkError.Execution(
						SerializationException("Response content is null")
					)
				)
			} else {
				val errorCode = responseElement.getErrorCode()
				if (errorCode != null) {
					val errorBody = responseElement.getErrorBody()
					val errorBodyElement = errorBody?.let { json.decodeFromString<JsonElement>(it) }
					failure(NetworkError.Http(errorCode.toInt(), response.request.method.toString(), response.request.url.toString(), true, errorBodyElement))
				} else {
					// A 2xx reply whose body has no error code counts as success; the body content
					// is otherwise ignored.
					success()
				}
			}
			} catch (t: Throwable) {
				// Catching here keeps the release step below reachable when toInt or parsing the
				// error body throws.
				failure(NetworkError.Execution(t))
			}

			// Drop the stored response once the cache no longer counts callers for this URL
			val remaining = requestCache.removeClient(response.request.url.toString())
			if (remaining != null && remaining <= 0) {
				httpService.remove(response)
			}
			outcome
		} catch (t: Throwable) {
			// Example: if the caller that launched a shared GET is cancelled, a second caller that
			// is still active gets Execution wrapping the CancellationException from await instead
			// of being cancelled itself.
			coroutineContext.ensureActive()
			failure(NetworkError.Execution(t))
		}
	}

    /**
     * Does not use RequestCache.execute, so every call sends its own PATCH; the stored reply then
     * goes through the same checks and optional responseField decode as getAsOutcome.
     */
    suspend inline fun <reified T> patchAsOutcome(client: HttpClients = HttpClients.CORE, endpoint : String, responseField : String? = null, block: HttpRequestBuilder.() -> Unit = {}): Outcome<T, NetworkError>{
        return try {
            // The raw HttpResponse supplies the status, request and responseTime; the JSON body is
            // taken from HttpService's stored replies, not read from this response.
            val response = getClient(client).patch<HttpResponse>(endpoint, block)
            val service = getHttpService()
            val hasResponse = service.httpResponses.containsKey(response.responseTime)
            val httpServiceResponse = service.httpResponses[response.responseTime]
            val result: Outcome<T, NetworkError> = if(!hasResponse) {
                failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            } else if(!response.status.isSuccess()) {
                failure(NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false))
            } else if(httpServiceResponse == null) {
                failure(NetworkError.Execution(SerializationException("Response content is null")))
            } else {
                // A local delegate that shadows the json property; the DI lookup happens only when
                // a branch below first uses json.
                val json: Json by AndroidDi.getDiContainer().instance()
                // A null code means a normal payload to decode; any other value is reported as an
                // Http error with encapsulated true, and here the code goes into statusCode as it
                // is, with no toInt as in the GET path.
                when(val errorCode = httpServiceResponse.getErrorCode()){
                    null -> {
                        try {
                            when(responseField) {
                                // A missing responseField makes !! throw NullPointerException,
                                // which passes the SerializationException catch and goes to the
                                // outer catch, so the removeClient step below does not run for
                                // that call.
                                null -> success(json.decodeFromJsonElement<T>(httpServiceResponse))
                                else -> success(json.decodeFromJsonElement<T>(httpServiceResponse.jsonObject[responseField]!!))
                            }
                        } catch (e: SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                    else -> {
                        // An error body that is not valid JSON makes decodeFromString throw, which
                        // also ends in the outer catch as Execution.
                        val errorBody = httpServiceResponse.getErrorBody()?.let { json.decodeFromString<JsonElement>(it) }
                        failure(NetworkError.Http(errorCode, response.request.method.toString(), response.request.url.toString(), true, errorBody))
                    }
                }
            }
            // Drop the stored response once no other caller is waiting on this URL
            val clientRequests = requestCache.removeClient(response.request.url.toString())
            if(clientRequests != null && clientRequests <= 0){
                getHttpService().remove(response)
            }
            result
        } catch (error: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(error))
        }
    }

    // Sends a PATCH request through the chosen client and maps the stored reply to an Outcome.
    suspend inline fun patchOrError(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<Unit, NetworkError> {
        return try {
            // with makes the chosen HttpClient the receiver, so patch is called on it directly
            // inside this block.
            with(getClient(client)) {
                val httpResponse = patch<HttpResponse>(endpoint, block)
                // The body is looked up before the presence check, but the when tests containsKey
                // first, so a missing key is never reported as a null body.
                val responseJson = httpService.httpResponses[httpResponse.responseTime]
                val result = when {
                    httpService.httpResponses.containsKey(httpResponse.responseTime)
                            .not() -> NetworkError.Execution(IllegalStateException("Missing response from HttpService")).failure()
                    // A non-2xx status fails with encapsulated false and no error body.
                    httpResponse.status.isSuccess().not() -> NetworkError.Http(
                        statusCode = httpResponse.status.value,
                        method = httpResponse.request.method.toString(),
                        url = httpResponse.request.url.toString(),
                        encapsulated = false
                    ).failure()
                    responseJson == null -> NetworkError.Execution(SerializationException("Response content is null")).failure()
                    else -> responseJson.let {
                        val json: Json by AndroidDi.diContainer.instance()
                        // The code goes directly into statusCode; a 2xx reply carrying it still
                        // fails, with the error body parsed from JSON text when there is one.
                        val code = it.getErrorCode()
                        if (code != null) {
                            NetworkError.Http(
                                statusCode = code,
                                method = httpResponse.request.method.toString(),
                                url = httpResponse.request.url.toString(),
                                encapsulated = true,
                                json = it.getErrorBody()?.let { str ->
                                    json.decodeFromString<JsonElement>(str)
                                }
                            ).failure()
                        } else success()
                    }
                }
                // The count is looked up by the full URL the request was sent to, including
                // anything block added to it.
                val remaining = requestCache.removeClient(httpResponse.request.url.toString())
                // The stored reply is dropped only when a count came back and it is zero or below.
                if (remaining != null && remaining <= 0) {
                    httpService.remove(httpResponse)
                }
                result
            }
        } catch (t: Throwable) {
            coroutineContext.ensureActive()
            NetworkError.Execution(t).failure()
        }
    }

    /**
     * Executes a POST request and maps the response into an [Outcome].
     *
     * @param client The client configuration to use.
     * @param endpoint The URL of the request.
     * @param responseField Optional field name to extract from the root JSON.
     * @param block [HttpRequestBuilder] customization block (headers, body, etc.).
     * @return [Outcome] encapsulating the result or the [NetworkError].
     */
    suspend inline fun <reified T> postAsOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        responseField: String? = null,
        noinline block: HttpRequestBuilder.() -> Unit = {},
    ): Outcome<T, NetworkError> {
        return try {
            val theClient = getClient(client)
            // The URL is taken from endpoint before block runs, so block can still change parts of
            // the URL as well as add headers and a body.
            val theResponse = theClient.post<HttpResponse> {
                url {
                    takeFrom(endpoint)
                }
                block()
            }

            // Holds the HttpService; its httpResponses map has the parsed reply keyed by
            // responseTime.
            val aResponse = getHttpService()
            val hasResponse = aResponse.httpResponses.containsKey(theResponse.responseTime)
            val responseBody = aResponse.httpResponses[theResponse.responseTime]
            // Example: a 500 reply gives Http(500, "POST", url, false) even if HttpService stored
            // a body for it, because status is checked before the body.
            val outcome: Outcome<T, NetworkError> = if (!hasResponse) {
                failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            } else if (!theResponse.status.isSuccess()) {
                failure(
                    NetworkError.Http(
                        theResponse.status.value,
                        theResponse.request.method.toString(),
                        theResponse.request.url.toString(),
                        false
                    )
                )
            } else if (responseBody == null) {
                failure(NetworkError.Execution(SerializationException("Response content is null")))
            } else {
                val serializer: Json by AndroidDi.diContainer.instance()
                val errorCode = responseBody.getErrorCode()

                if (errorCode == null) {
                    try {
                        val result: T = if (responseField == null) {
                            serializer.decodeFromJsonElement<T>(responseBody)
                        } else {
                            // A missing field or a root that is not a JSON object throws outside
                            // the SerializationException catch and ends as Execution in the outer
                            // catch.
                            val bodyField = responseBody.jsonObject[responseField]!!
                            serializer.decodeFromJsonElement<T>(bodyField)
                        }
                        success(result)
                    } catch (e: SerializationException) {
                        failure(NetworkError.Execution(e))
                    }
                } else {
                    // The error body arrives as a JSON string; parse it so it can travel with the error
                    val errorResult = responseBody.getErrorBody()?.let {
                        serializer.decodeFromString<JsonElement>(it)
                    }

                    failure(
                        NetworkError.Http(
                            errorCode,
                            theResponse.request.method.toString(),
                            theResponse.request.url.toString(),
                            true,
                            errorResult
                        )
                    )
                }
            }
            // Drop the stored response once no pending request for this URL remains
            val theRemainingRequests = requestCache.removeClient(theResponse.request.url.toString())
            if (theRemainingRequests != null && theRemainingRequests <= 0) {
                getHttpService().remove(theResponse)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(
                NetworkError.Execution(e)
            )
        }
    }

    // Sends a POST request and turns the response stored by the HttpService into an Outcome
    suspend fun postAsHttpOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {},
    ): Outcome<HttpResponse, NetworkError> =
        try {
            // On success the caller receives the HttpResponse itself instead of a decoded body;
            // the stored reply is only used to decide between success and failure.
            getClient(client).post<HttpResponse>(endpoint, block).let { httpResponse ->
                val httpService = getHttpService()
                val httpOutcome: Outcome<Unit, NetworkError> =
                    with(httpResponse) {
                        if (!httpService.httpResponses.containsKey(this.responseTime)) {
                            NetworkError
                                .Execution(IllegalStateException("Missing response from HttpService"))
                                .failure()
                        } else {
                            val responseOrNull =
                                httpService.httpResponses[this.responseTime]
                            // A non-success status is reported before the stored body is looked
                            // at, with encapsulated false.
                            if (!status.isSuccess()) {
                                NetworkError
                                    .Http(
                                        statusCode = status.value,
                                        method = request.method.toString(),
                                        url = request.url.toString(),
                                        encapsulated = false,
                                    ).failure()
                            } else if (responseOrNull == null) {
                                NetworkError
                                    .Execution(
                                        SerializationException("Response content is null"),
                                    ).failure()
                            } else {
                                with(responseOrNull) {
                                    // Resolved lazily, only when an error body has to be decoded
                                    val json: Json by AndroidDi.diContainer.instance()
                                    // getErrorCode and getErrorBody act on the stored element
                                    // through with(responseOrNull), while request and status still
                                    // come from the outer with(httpResponse).
                                    val errorCode = getErrorCode()
                                    // A success status can still carry an error code in the stored
                                    // response; that case is reported with encapsulated true.
                                    if (errorCode != null) {
                                        NetworkError
                                            .Http(
                                                statusCode = errorCode,
                                                method =
                                                    request.method.toString(),
                                                url = request.url.toString(),
                                                encapsulated = true,
                                                json =
                                                    getErrorBody()
                                                    ?.let {
                                                        json.decodeFromString<JsonElement>(
                                                            it,
                                                        )
                                                    },
                                            ).failure()
                                    } else {
                                        success()
                                    }
                                }
                            }
                        }
                    }
                // Release and removal happen before map, so the stored JSON may already be gone
                // from HttpService when the caller gets the HttpResponse back.
                val remaining = requestCache.removeClient(httpResponse.request.url.toString())
                if (remaining != null && remaining <= 0) {
                    getHttpService().remove(httpResponse)
                }
                // The lambda ignores the Unit value and supplies httpResponse as the success
                // value.
                httpOutcome.map { _ -> httpResponse }
            }
        } catch (throwable: Throwable) {
            coroutineContext.ensureActive()
            // Exceptions from sending, looking up or decoding all become an Execution failure
            // instead of propagating, except the caller's own cancellation.
            NetworkError.Execution(throwable = throwable).failure()
        }


    /**
     * Private POST that reports only success or the error, with the same checks, release and catch
     * as the other methods that return Outcome<Unit, NetworkError>.
     */
    private suspend inline fun postOrError(
        clients: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<Unit, NetworkError> {
        return try {
            val client: HttpClient = this.getClient(clients)

            // The declared HttpResponse type makes post return the raw response rather than a
            // decoded body.
            val response: HttpResponse = client.post(endpoint, block)
            val key = response.responseTime
            val httpServiceMessageKey = getHttpService()
            // True when HttpService holds an entry for this reply, even one whose value is null.
            val httpServiceErrorMessage = httpServiceMessageKey.httpResponses.containsKey(key)
            val jsonBody = httpServiceMessageKey.httpResponses[key]
            val result: Outcome<Unit, NetworkError> =
                if (!httpServiceErrorMessage) {
                    failure(
                        NetworkError.Execution(
                            IllegalStateException("Missing response from HttpService")
                        )
                    )
                } else if (!response.status.isSuccess()) {
                    failure(
                        NetworkError.Http(
                            response.status.value,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            false
                        )
                    )
                } else if (jsonBody == null) {
                    failure(
                        NetworkError.Execution(
                            SerializationException("Response content is null")
                        )
                    )
                } else {
                    val json: Json by AndroidDi.diContainer.instance()

                    val code = jsonBody.getErrorCode()
                    if (code != null) {
                        // The error body, if present, is itself a JSON document
                        val errorDetails = jsonBody.getErrorBody()?.let {
                            json.decodeFromString<JsonElement>(it)
                        }
                        failure(
                            NetworkError.Http(
                                code,
                                response.request.method.toString(),
                                response.request.url.toString(),
                                true,
                                errorDetails
                            )
                        )
                    } else {
                        success()
                    }
                }

            // ?.let gives null when no cache entry exists, and == true turns that null into false,
            // so removal needs a count that exists and is at most zero.
            if (requestCache.removeClient(response.request.url.toString())?.let {
                    it <= 0} == true
            ) {
                getHttpService().remove(response)
            }
            result
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    /**
     * DELETE with the same lookup, checks and optional responseField decode as postAsOutcome; the
     * Any bound means T itself cannot be a nullable type.
     */
    suspend inline fun <reified T: Any> deleteAsOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        responseField: String? = null,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Outcome<T, NetworkError> {
        return try {
            val httpClient: HttpClient = this.getClient(client)

            // Bypasses RequestCache, so concurrent deletes for one endpoint each send their own
            // request.
            val response: HttpResponse = httpClient.delete(endpoint, block)

            val key = response.responseTime
            val httpServiceMessageKey = getHttpService()
            val httpServiceErrorMessage = httpServiceMessageKey.httpResponses.containsKey(key)
            val jsonBody = httpServiceMessageKey.httpResponses[key]
            val result: Outcome<T, NetworkError> =
                if (!httpServiceErrorMessage) {
                    failure(
                        NetworkError.Execution(
                            IllegalStateException("Missing response from HttpService")
                        )
                    )
                } else if (!response.status.isSuccess()) {
                    failure(
                        NetworkError.Http(
                            response.status.value,
                            response.request.method.toString(),
                            response.request.url.toString(),
                            false
                        )
                    )
                } else if (jsonBody == null) {
                    failure(
                        NetworkError.Execution(
                            SerializationException("Response content is null")
                        )
                    )
                } else {
                    val json: Json by AndroidDi.diContainer.instance()

                    val code = jsonBody.getErrorCode()
                    if (code != null) {
                        // The error body, if present, is itself a JSON document
                        val errorDetails = jsonBody.getErrorBody()?.let {
                            json.decodeFromString<JsonElement>(it)
                        }
                        failure(
                            NetworkError.Http(
                                code,
                                response.request.method.toString(),
                                response.request.url.toString(),
                                true,
                                errorDetails
                            )
                        )
                    } else {
                        try {
                            // If a field is given, decode only that member of the root object
                            if (responseField == null) {
                                success(json.decodeFromJsonElement<T>(jsonBody))
                            } else {
                                success(
                                    json.decodeFromJsonElement<T>(
                                        jsonBody.jsonObject[responseField]!!
                                    )
                                )
                            }
                        } catch (e: SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                }

            if (requestCache.removeClient(response.request.url.toString())?.let {
                    it <= 0} == true) {
                getHttpService().remove(response)
            }
            result
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    /**
     * Method to perform a DELETE without response request.
     */
    suspend inline fun deleteOrError(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        block: HttpRequestBuilder.() -> Unit = {},
    ): Outcome<Unit, NetworkError> =
        try {
            // url.takeFrom(endpoint) runs before block, so block may override URL parts taken from
            // endpoint.
            val response: HttpResponse = getClient(client).delete {
                url.takeFrom(endpoint)
                block()
            }
            val service = getHttpService()
            val receivedResponse = service.httpResponses.containsKey(response.responseTime)
            val errorResponse = service.httpResponses[response.responseTime]
            // These nested ifs test the same conditions in the same order as the when chains
            // elsewhere: stored entry, then status, then body, then error code.
            val outcome: Outcome<Unit, NetworkError> = if (receivedResponse) {
                if (response.status.isSuccess()) {
                    if (errorResponse == null) {
                        failure(NetworkError.Execution(SerializationException("Response content is null")))
                    } else {
                        // The stored body may still carry an application-level error code
                        val tempDecode: Json by AndroidDi.diContainer.instance()
                        // Stays null when the body carries no error text, and the Http error then
                        // has no json attached.
                        var errorModel: JsonElement? = null
                        val errorCode: Int? = errorResponse.getErrorCode()
                        when (errorCode) {
                            null -> success()
                            else -> {
                                errorResponse.getErrorBody()
                                    ?.let { errorModel = tempDecode.decodeFromString<JsonElement>(it) }
                                failure(NetworkError.Http(
                                    statusCode = errorCode,
                                    method = response.request.method.toString(),
                                    url = response.request.url.toString(),
                                    encapsulated = true,
                                    json = errorModel
                                ))
                            }
                        }
                    }
                } else {
                    failure(NetworkError.Http(
                        statusCode = response.status.value,
                        method = response.request.method.toString(),
                        url = response.request.url.toString(),
                        encapsulated = false
                    ))
                }
            } else {
                failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            }
            val remaining = requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                getHttpService().remove(response)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            // Any throwable from the request or decoding, other than the caller's cancellation,
            // becomes an execution failure.
            failure(NetworkError.Execution(e))
        }

    /**
     * POSTs [body] as JSON to [httpUrl] and decodes the response as [T], the form
     * DefaultBookmarksApi calls.
     */
    suspend inline fun <reified T> post(httpUrl: String, body: Any): Outcome<T, NetworkError> =
        postAsOutcome(endpoint = httpUrl) {
            // Runs after postAsOutcome has set the URL from httpUrl, so this block adds only the
            // content type and the body.
            contentType(ContentType.Application.Json)
            // this.body is the request builder's body; the right-hand body is this function's
            // parameter.
            this.body = body
        }

    /**
     * DELETEs [httpUrl] and decodes the response as [T].
     */
    suspend inline fun <reified T : Any> delete(httpUrl: String): Outcome<T, NetworkError> =
        deleteAsOutcome(endpoint = httpUrl)

    /**
     * Sends a PUT request to [endpoint] through the chosen client and decodes the response
     * stored by the HttpService (or only its [responseField] entry) as [T].
     * Any thrown error, other than the caller's own cancellation, ends up as a [NetworkError.Execution] failure.
     */
    suspend inline fun <reified T> putAsOutcome(
        client: HttpClients = HttpClients.CORE,
        endpoint: String,
        responseField: String? = null,
        noinline block: HttpRequestBuilder.() -> Unit = {
            this.contentType(ContentType.Application.Json)
        },
    ): Outcome<T, NetworkError> = try {
        // Passing any block replaces the default one, so the JSON content type is then not set
        // unless that block sets it.
        val response = getClient(client).put<HttpResponse>(endpoint, block)
        // Reads the httpService property directly, the same object getHttpService() returns in the
        // other methods.
        val containsKey = httpService.httpResponses.containsKey(response.responseTime)
        val data = httpService.httpResponses[response.responseTime]

        val outcome: Outcome<T, NetworkError> = if (!containsKey) {
            failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
        } else if (!response.status.isSuccess()) {
            failure(
                NetworkError.Http(
                    response.status.value,
                    response.request.method.toString(),
                    response.request.url.toString(),
                    false
                )
            )
        } else if (data == null) {
            failure(NetworkError.Execution(SerializationException("Response content is null")))
        } else {
            val httpServiceReadJson: Json by AndroidDi.diContainer.instance()

            val errorCode = data.getErrorCode()
            if (errorCode != null) {
                // The body reports an error even though the HTTP status was a success
                failure(
                    NetworkError.Http(
                        errorCode,
                        response.request.method.toString(),
                        response.request.url.toString(),
                        true,
                        data.getErrorBody()?.let {
                            httpServiceReadJson.decodeFromString<JsonElement>(it)
                        }
                    )
                )
            } else {
                try {
                    if (responseField == null) {
                        success(httpServiceReadJson.decodeFromJsonElement<T>(data))
                    } else {
                        success(httpServiceReadJson.decodeFromJsonElement<T>(data.jsonObject[responseField]!!))
                    }
                } catch (e: SerializationException) {
                    failure(NetworkError.Execution(e))
                }
            }
        }

        // Drop the stored response once no other client waits for this url
        requestCache.removeClient(response.request.url.toString())
            ?.takeIf { it <= 0 }?.let {
                // takeIf lets through only a count of zero or below; both null from a missing
                // cache entry and positive counts skip removal.
                httpService.remove(response)
            }

        outcome
    } catch (e: Throwable) {
        coroutineContext.ensureActive()
        failure(NetworkError.Execution(e))
    }

  /**
   * Posts [parameters] as a form to [endpoint] and decodes the response, or its [responseField], as
   * [T]. Any thrown error, other than the caller's own cancellation, is returned as a
   * [NetworkError.Execution] failure.
   */
  @Suppress("LongParameterList")
  suspend inline fun <reified T : Any> submitFormAsOutcome(
    client: HttpClients = HttpClients.CORE,
    endpoint: String,
    responseField: String? = null,
    parameters: Parameters,
  ) =
    runCatching {
        // runCatching catches everything thrown while sending, CancellationException included,
        // which is why getOrElse below checks the caller's cancellation before wrapping.
        getClient(client)
          .request<HttpResponse>(
            HttpRequestBuilder().apply {
              // The builder is filled in by hand so that method, form body and URL live in one
              // object; FormDataContent sends parameters as application/x-www-form-urlencoded.
              method = HttpMethod.Post
              val formContent = FormDataContent(parameters)
              body = formContent
              url(endpoint)
            }
          )
      }
      .mapCatching {
        // A throw anywhere in this mapping, such as a missing responseField or an unparsable error
        // body, becomes a failed Result handled by getOrElse, and the removeClient step below is
        // then skipped.
        val hasResponse = httpService.httpResponses.containsKey(it.responseTime)
        val serverResponse = httpService.httpResponses[it.responseTime]

        val result: Outcome<T, NetworkError> =
          when {
            !hasResponse -> {
              failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            }

            // Non-2xx statuses are reported without reading the body, so encapsulated is false.
            !it.status.isSuccess() -> {
              failure(
                NetworkError.Http(
                  statusCode = it.status.value,
                  method = it.request.method.toString(),
                  url = it.request.url.toString(),
                  encapsulated = false,
                )
              )
            }

            else -> {
              // A null stored body falls through to the elvis at the end of this branch and is
              // reported as "Response content is null".
              serverResponse?.let { element ->
                val json: Json by AndroidDi.getDiContainer().instance()
                // A 2xx response whose body carries an error code is still a failure, reported as
                // an HTTP error with encapsulated set and the decoded error body attached.
                element
                  .getErrorCode()
                  ?.let { code ->
                    failure(
                      NetworkError.Http(
                        statusCode = code,
                        method = it.request.method.toString(),
                        url = it.request.url.toString(),
                        encapsulated = true,
                        json =
                          element
                            .getErrorBody()
                            ?.let { errorBody -> json.decodeFromString<JsonElement>(errorBody) },
                      )
                    )
                  }
                  ?: run {
                    // With responseField set only that member is decoded, otherwise the whole
                    // element. Example: responseField "data" on a body whose root object has a
                    // "data" member decodes just that member's value as T.
                    val fromJsonElement =
                      responseField?.let { by -> element.jsonObject[by]!! } ?: element
                    try {
                      success(json.decodeFromJsonElement<T>(fromJsonElement))
                    } catch (error: SerializationException) {
                      failure(NetworkError.Execution(error))
                    }
                  }
              } ?: failure(NetworkError.Execution(SerializationException("Response content is null")))
            }
          }
        requestCache.removeClient(it.request.url.toString())?.let { nRequests ->
          if (nRequests <= 0) {
            httpService.remove(it)
          }
        }
        result
      }
      .getOrElse {
        // Failures from both the sending stage and the mapping stage arrive here; only this
        // caller's own cancellation escapes, and anything else becomes Execution.
        coroutineContext.ensureActive()
        failure(NetworkError.Execution(it))
      }

  // Every client type currently resolves to the core client.
  fun getClient(client: HttpClients): HttpClient = coreClient

  /**
   * Maps a response that has already been received, sending nothing, to success or a NetworkError
   * with the same checks as the other methods, then releases the cache count.
   */
  private suspend fun <T> getResultAsOutcome(
    response: HttpResponse
  ): Outcome<Unit, NetworkError> {
    val hasResponse = httpService.httpResponses.containsKey(response.responseTime)
    val serverResponse = httpService.httpResponses[response.responseTime]

    val result: Outcome<Unit, NetworkError> =
      when {
        !hasResponse -> {
          failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
        }

        !response.status.isSuccess() -> {
          failure(
            NetworkError.Http(
              statusCode = response.status.value,
              method = response.request.method.toString(),
              url = response.request.url.toString(),
              encapsulated = false,
            )
          )
        }

        else -> {
          // A 2xx body without an error code gives success(); the body is not decoded any further.
          serverResponse?.let { element ->
            val json: Json by AndroidDi.getDiContainer().instance()
            element
              .getErrorCode()
              ?.let { code ->
                failure(
                  NetworkError.Http(
                    statusCode = code,
                    method = response.request.method.toString(),
                    url = response.request.url.toString(),
                    encapsulated = true,
                    json =
                      element.getErrorBody()?.let { errorBody -> json.decodeFromString<JsonElement>(errorBody) },
                  )
                )
              }
              ?: success()
          } ?: failure(NetworkError.Execution(SerializationException("Response content is null")))
        }
      }
    requestCache.removeClient(response.request.url.toString())?.let { nRequests ->
      if (nRequests <= 0) {
        httpService.remove(response)
      }
    }
    return result
  }

    /**
     * Like getResultAsOutcome, but decodes the stored body, or its jsonKey member, as T; method
     * and url are read once and reused in both Http error forms.
     */
    private suspend inline fun <reified T> getResponseAsOutcome(
        response: HttpResponse,
        jsonKey: String? = null
    ): Outcome<T, NetworkError> {
        val service = httpService
        val completed = service.httpResponses.containsKey(response.responseTime)
        val element = service.httpResponses[response.responseTime]
        val method = response.request.method.toString()
        val url = response.request.url.toString()

        val outcome: Outcome<T, NetworkError> = when {
            !completed -> failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))

            !response.status.isSuccess() -> failure(
                NetworkError.Http(
                    response.status.value,
                    method,
                    url,
                    false
                )
            )

            element == null -> failure(NetworkError.Execution(SerializationException("Response content is null")))

            else -> {
                val json: Json by AndroidDi.diContainer.instance()
                val errorCode = element.getErrorCode()

                if (errorCode != null) {
                    failure(
                        NetworkError.Http(
                            errorCode,
                            method,
                            url,
                            true,
                            element.getErrorBody()?.let { json.decodeFromString<JsonElement>(it) }
                        )
                    )
                } else {
                    try {
                        // With no catch-all in this function, a missing jsonKey or a malformed
                        // error body throws out to the caller, and the release below does not run.
                        when (jsonKey) {
                            null -> success(json.decodeFromJsonElement<T>(element))
                            else -> success(json.decodeFromJsonElement<T>(element.jsonObject[jsonKey]!!))
                        }
                    } catch (e: SerializationException) {
                        failure(NetworkError.Execution(e))
                    }
                }
            }
        }

        // Reached only when nothing threw while building the outcome; a count of zero or below
        // removes the stored reply.
        val clients = requestCache.removeClient(response.request.url.toString())
        if (clients != null && clients <= 0) {
            httpService.remove(response)
        }
        return outcome
    }
}

// Callers use the Java getter form of the httpService property.
fun HttpModule.getHttpService(): HttpService = httpService
