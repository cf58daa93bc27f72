package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getErrorBody
import es.dratetor.tiivii.core.util.getErrorCode
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.patch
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

class HttpModule{
    companion object{
        enum class HttpClients {
            CORE,
            FIREBASE
        }
    }
    val requestCache = RequestCache()

    private suspend inline fun getOrError(client: HttpClients = HttpClients.CORE,endpoint : String, crossinline block: HttpRequestBuilder.() -> Unit): Outcome<Unit, NetworkError>{
        return try {
            val response = with(getClient(client)) {
                // Calls for the same endpoint go through requestCache; the result comes back
                // untyped, hence the cast to HttpResponse below.
                requestCache.execute(endpoint) {
                    get<HttpResponse>(endpoint) { block() }
                }
            } as HttpResponse
            val service = getHttpService()
            // containsKey is checked apart from the lookup so that a stored entry with a null
            // value (content null) is told apart from no entry at all.
            val hasResponse = service.httpResponses.containsKey(response.responseTime)
            val httpServiceResponse = service.httpResponses[response.responseTime]
            val result: Outcome<Unit, NetworkError> = if(!hasResponse) {
                failure(NetworkError.Execution(IllegalStateException("Missing response from HttpService")))
            } else if(!response.status.isSuccess()) {
                failure(NetworkError.Http(response.status.value, response.request.method.toString(), response.request.url.toString(), false))
            } else if(httpServiceResponse == null) {
                failure(NetworkError.Execution(SerializationException("Response content is null")))
            } else {
                val json: Json by AndroidDi.getDiContainer().instance()
                // A 2xx status can still carry an error code in the body; that case is reported as
                // Http with the flag set to true.
                when(val errorCode = httpServiceResponse.getErrorCode()){
                    null -> {
                        success()
                    }
                    else -> {
                        // If the error body is not valid JSON this throws, and the outer catch
                        // turns it into an Execution error.
                        val errorBody = httpServiceResponse.getErrorBody()?.let { json.decodeFromString<JsonElement>(it) }
                        failure(NetworkError.Http(errorCode, response.request.method.toString(), response.request.url.toString(), true, errorBody))
                    }
                }
            }
            // Drop the stored response once no other caller is waiting on this URL
            val clientRequests = requestCache.removeClient(response.request.url.toString())
            // Only removes the stored response once the remaining count reaches zero; a null count
            // leaves it in place.
            if(clientRequests != null && clientRequests <= 0){
                getHttpService().remove(response)
            }
            result
        } catch (error: Throwable) {
            failure(NetworkError.Execution(error))
        }
    }

    suspend inline fun <reified T> patchAsOutcome(client: HttpClients = HttpClients.CORE, endpoint : String, responseField : String? = null, block: HttpRequestBuilder.() -> Unit = {}): Outcome<T, NetworkError>{
        return try {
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
                val json: Json by AndroidDi.getDiContainer().instance()
                when(val errorCode = httpServiceResponse.getErrorCode()){
                    null -> {
                        try {
                            when(responseField) {
                                null -> success(json.decodeFromJsonElement<T>(httpServiceResponse))
                                else -> success(json.decodeFromJsonElement<T>(httpServiceResponse.jsonObject[responseField]!!))
                            }
                        } catch (e: SerializationException) {
                            failure(NetworkError.Execution(e))
                        }
                    }
                    else -> {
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
            failure(NetworkError.Execution(error))
        }
    }
}
