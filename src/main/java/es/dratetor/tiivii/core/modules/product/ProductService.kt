package es.dratetor.tiivii.core.modules.product

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.util.Outcome

/**
 * Same calls as ProductApi, but returning Model types. Implementations convert only successful
 * results, and every failure stays typed as NetworkError.
 */
interface ProductService {

    /**
     * Get products
     *
     * @return Result wrapper with the products or a [NetworkError]
     */
    suspend fun getProducts(): Outcome<List<ProductModel.Model.Product>, NetworkError>

    /**
     * Get user products
     *
     * @return Result wrapper with the user products or a [NetworkError]
     */
    suspend fun getUserProducts(username: String): Outcome<ProductModel.Model.ProductsLoad, NetworkError>

    /**
     * Get product checkout
     *
     * @return Result wrapper with the product checkout or a [NetworkError]
     */
    suspend fun getProductCheckout(
        id: Int,
        username: String,
        successUrl: String,
        cancelUrl: String,
        language: String
    ): Outcome<ProductModel.Model.ProductCheckout, NetworkError>

    /**
     * Get products dashboard
     *
     * @return Result wrapper with the products dashboard or a [NetworkError]
     */
    suspend fun getProductsDashboard(
        username: String,
        returnUrl: String,
        language: String
    ): Outcome<ProductModel.Model.ProductsDashboard, NetworkError>
}
