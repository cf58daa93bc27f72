package es.dratetor.tiivii.core.util

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import io.ktor.util.date.GMTDate
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.kodein.di.instance

object HttpService {

    /**
     * This stays 0 until setLastTokenRefresh is called. Only that method writes it.
     */
    var lastTokenRefreshMs: Long = 0L
        private set

    @PublishedApi
    // Keyed by the response's own time object: two responses stamped in the same millisecond are
    // equal dates but different entries. Filled and read from the client's threads.
    internal val httpResponses: MutableMap<GMTDate, JsonElement?> = java.util.Collections.synchronizedMap(java.util.IdentityHashMap())
    fun add(response: HttpResponse, parsedResponse: JsonElement?) {
        httpResponses[response.responseTime] = parsedResponse
    }

    /**
     * Entries stay in the map until this is called.
     */
    fun remove(response: HttpResponse) {
        httpResponses.remove(response.responseTime)
    }

    fun setLastTokenRefresh(lastTokenRefreshMs: Long) {
        this.lastTokenRefreshMs = lastTokenRefreshMs
    }

    /**
     * Checks run in order: missing entry, non-success status, null body, then an error code inside
     * the body. A 2xx response can still fail here.
     */
    inline fun <reified T> read(response: HttpResponse, jsonKey: String? = null): Outcome<T, NetworkError> {

        // Verificar si la respuesta está presente en el mapa
        if (response.responseTime !in httpResponses) {
            return failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
        }

        // Obtener la respuesta ya parseada del mapa
        val parsedContent = httpResponses[response.responseTime]

        // Verificar el estado de la respuesta
        return when {
            !response.status.isSuccess() ->
                failure(
                    NetworkError.Http(
                        statusCode = response.status.value,
                        method = response.request.method.toString(),
                        url = response.request.url.toString(),
                        encapsulated = false
                    )
                )

            parsedContent == null -> failure(
                NetworkError.Execution(
                    SerializationException("Response content is null")
                )
            )

            else -> {
                val json: Json by AndroidDi.diContainer.instance()
                // A non-null error code in a parsed body becomes an Http failure using that code,
                // not the transport status.
                when (val code = parsedContent.getErrorCode()) {
                    null -> try {
                        success(
                            if (jsonKey == null) {
                                json.decodeFromJsonElement<T>(parsedContent)
                            } else {
                                // The key must be present in the object. If it is absent, !!
                                // throws NullPointerException, which the SerializationException
                                // catch does not handle.
                                val jsonElement: JsonElement =
                                    parsedContent.jsonObject[jsonKey]!!
                                json.decodeFromJsonElement<T>(jsonElement)
                            }
                        )
                    } catch (serializationError: SerializationException) {
                        failure(
                            NetworkError.Execution(serializationError)
                        )
                    }

                    else -> failure(
                        NetworkError.Http(
                            statusCode = code,
                            method = response.request.method.toString(),
                            url = response.request.url.toString(),
                            encapsulated = true,
                            json = parsedContent.getErrorBody()
                                ?.let(json::decodeFromString)
                        )
                    )
                }
            }
        }
    }

    /**
     * This has the same checks as read() but decodes nothing on success.
     */
    fun checkSuccess(response: HttpResponse): Outcome<Unit, NetworkError> {
        // Verificar si la respuesta está presente en el mapa
        if (response.responseTime !in httpResponses) {
            return failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
        }

        // Obtener la respuesta ya parseada del mapa
        val parsedContent = httpResponses[response.responseTime]

        // Verificar el estado de la respuesta
        return when {
            !response.status.isSuccess() ->
                failure(
                    NetworkError.Http(
                        statusCode = response.status.value,
                        method = response.request.method.toString(),
                        url = response.request.url.toString(),
                        encapsulated = false
                    )
                )

            parsedContent == null -> failure(
                NetworkError.Execution(
                    SerializationException("Response content is null")
                )
            )

            else -> {
                val json: Json by AndroidDi.diContainer.instance()
                when (val code = parsedContent.getErrorCode()) {
                    null -> success()  // No se esperan datos adicionales aquí
                    else -> failure(
                        NetworkError.Http(
                            statusCode = code,
                            method = response.request.method.toString(),
                            url = response.request.url.toString(),
                            encapsulated = true,
                            json = parsedContent.getErrorBody()
                                ?.let(json::decodeFromString)
                        )
                    )
                }
            }
        }
    }


}
