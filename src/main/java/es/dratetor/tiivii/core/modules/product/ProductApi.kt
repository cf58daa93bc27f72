/*
 * Declares the product network calls, each a suspend function returning an Outcome of a raw
 * ApiResponse type or a NetworkError; DefaultProductService calls these and maps the responses to
 * model types.
 */
package es.dratetor.tiivii.core.modules.product

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.util.Outcome

interface ProductApi {

    suspend fun getProductCheckout(
        id: Int,
        username: String,
        successUrl: String,
        cancelUrl: String,
        language: String
    ): Outcome<ProductModel.ApiResponse.ProductCheckout, NetworkError>

    /**
     * Unlike the other calls, this takes no username, so its result is not tied to one user.
     */
    suspend fun getProducts(): Outcome<ProductModel.ApiResponse.Products, NetworkError>

    suspend fun getProductsDashboard(
        username: String,
        returnUrl: String,
        language: String
    ): Outcome<ProductModel.ApiResponse.ProductsDashboard, NetworkError>

    suspend fun getUserProducts(username: String): Outcome<ProductModel.ApiResponse.ProductsLoad, NetworkError>
}
