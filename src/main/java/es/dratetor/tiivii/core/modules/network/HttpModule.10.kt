package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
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
    /**
     * enum class used to identify which client should be used to make a request, useful if in a given
     * project there are more than one client (e.g. CORE and FIREBASE)
     */
    enum class HttpClients {
      CORE,
      FIREBASE,
    }
  }

  /**
   * This counts requests per URL, so shared responses are released only when the last one
   * finishes.
   */
  val requestCache = RequestCache()

  /**
   * Posts [parameters] as a form to [endpoint] and decodes the response, or its [responseField], as
   * [T]. Any thrown error is returned as a [NetworkError.Execution] failure.
   */
  @Suppress("LongParameterList")
  suspend inline fun <reified T : Any> submitFormAsOutcome(
    client: HttpClients = HttpClients.CORE,
    endpoint: String,
    responseField: String? = null,
    parameters: Parameters,
  ) =
    runCatching {
        getClient(client)
          .request<HttpResponse>(
            HttpRequestBuilder().apply {
              method = HttpMethod.Post
              val formContent = FormDataContent(parameters)
              body = formContent
              url(endpoint)
            }
          )
      }
      .mapCatching {
        // Responses are looked up by the response's responseTime. containsKey is checked
        // separately because an entry may exist with a null value, and that case gets its own
        // failure below.
        val hasResponse = httpService.httpResponses.containsKey(it.responseTime)
        val serverResponse = httpService.httpResponses[it.responseTime]

        val result: Outcome<T, NetworkError> =
          when {
            !hasResponse -> {
              failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            }

            // Non-2xx statuses are reported without reading the body, so isJsonError is false.
            !it.status.isSuccess() -> {
              failure(
                NetworkError.Http(
                  statusCode = it.status.value,
                  method = it.request.method.toString(),
                  url = it.request.url.toString(),
                  isJsonError = false,
                )
              )
            }

            else -> {
              serverResponse?.let { element ->
                val json: Json by AndroidDi.getDiContainer().instance()
                // A 2xx response whose body carries an error code is still a failure, reported as
                // an HTTP error with isJsonError set and the decoded error body attached.
                element
                  .getErrorCode()
                  ?.let { code ->
                    failure(
                      NetworkError.Http(
                        statusCode = code,
                        method = it.request.method.toString(),
                        url = it.request.url.toString(),
                        isJsonError = true,
                        body =
                          element
                            .getErrorBody()
                            ?.let { errorBody -> json.decodeFromString<JsonElement>(errorBody) },
                      )
                    )
                  }
                  ?: run {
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
        // removeClient returns how many requests are still counted for this URL. The stored
        // response is dropped only once none remain, so other requests to the same URL can still
        // find theirs. This runs after the result is built, whatever the outcome.
        requestCache.removeClient(it.request.url.toString())?.let { nRequests ->
          if (nRequests <= 0) {
            httpService.remove(it)
          }
        }
        result
      }
      .getOrElse { failure(NetworkError.Execution(it)) }

  // Every client type currently resolves to the core client.
  fun getClient(client: HttpClients): HttpClient = getCoreClient()

  /**
   * This applies the same checks as submitFormAsOutcome but discards the body and reports success
   * as Unit.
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
              isJsonError = false,
            )
          )
        }

        else -> {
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
                    isJsonError = true,
                    body =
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
}
