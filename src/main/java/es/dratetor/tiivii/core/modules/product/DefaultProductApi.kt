package es.dratetor.tiivii.core.modules.product

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.product.model.GetProductCheckoutApiRequest
import es.dratetor.tiivii.core.modules.product.model.GetUserPortalSessionApiRequest
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi

import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request


import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

internal class DefaultProductApi : ProductApi {

    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Resolved on first use, not at construction, so the config module is only looked up when the
     * first request is built.
     */
    private val baseEndpoint by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/sdp/${configModule.envConfig.apiName}"
    }

    override suspend fun getProducts(): Outcome<ProductModel.ApiResponse.Products, NetworkError> {
        return http.getAsOutcome<ProductModel.ApiResponse.Products>(baseEndpoint + "/products")
    }

    override suspend fun getUserProducts(
        username: String
    ): Outcome<ProductModel.ApiResponse.ProductsLoad, NetworkError> {
        return http.getAsOutcome<ProductModel.ApiResponse.ProductsLoad>("$baseEndpoint/products/$username")
    }

    override suspend fun getProductCheckout(
        id: Int,
        username: String,
        successUrl: String,
        cancelUrl: String,
        language: String
    ): Outcome<ProductModel.ApiResponse.ProductCheckout, NetworkError> {
        val endpoint = "$baseEndpoint/checkout/$username/$id?locale=$language"
        // Any throwable from the post, the read or the cache step becomes NetworkError.Execution,
        // so callers only ever get an Outcome, except when their own coroutine is cancelled.
        return try {
            // Sent as a POST on the CORE client because the request carries a JSON body, unlike
            // the getAsOutcome calls above.
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                body = GetProductCheckoutApiRequest(successUrl, cancelUrl)
            }
            // The response is read before the cache entry is released below, so it is consumed
            // while still stored.
            val outcome = http.httpService.read<ProductModel.ApiResponse.ProductCheckout>(response, null)
            // Drop the stored response once no client is waiting on this url any more
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            // A null count means the url has no cache entry, so the stored response is left in
            // place.
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }

    override suspend fun getProductsDashboard(
        username: String,
        returnUrl: String,
        language: String
    ): Outcome<ProductModel.ApiResponse.ProductsDashboard, NetworkError> {
        val endpoint = "$baseEndpoint/portal/$username?locale=$language"
        return try {
            val response = http.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                body = GetUserPortalSessionApiRequest(returnUrl)
            }
            val outcome = http.httpService.read<ProductModel.ApiResponse.ProductsDashboard>(response, null)
            // Drop the stored response once no client is waiting on this url any more
            val remaining = http.requestCache.removeClient(response.request.url.toString())
            if (remaining != null && remaining <= 0) {
                http.httpService.remove(response)
            }
            outcome
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
    }
}
