/*
 * Implements ProductService by passing each call to the injected ProductApi and converting its
 * ApiResponse result into the model type with toModel. Arguments go through unchanged and in the
 * same order, and the error side of each Outcome stays NetworkError.
 */
package es.dratetor.tiivii.core.modules.product

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.diContainer
import org.kodein.di.instance

class DefaultProductService : ProductService {
    /**
     * Kodein resolves this on first use, so a ProductApi binding must be in diContainer before any
     * method here is called.
     */
    private val productApi by diContainer.instance<ProductApi>()

    override suspend fun getProducts(): Outcome<List<ProductModel.Model.Product>, NetworkError> {
        // The Products response becomes a plain List of Model.Product, not a wrapper type like the
        // other calls return.
        return productApi.getProducts().map { products -> products.toModel() }
    }

    override suspend fun getUserProducts(username: String): Outcome<ProductModel.Model.ProductsLoad, NetworkError> {
        return productApi.getUserProducts(username).map { productsLoad -> productsLoad.toModel() }
    }

    override suspend fun getProductCheckout(
        id: Int,
        username: String,
        successUrl: String,
        cancelUrl: String,
        language: String
    ): Outcome<ProductModel.Model.ProductCheckout, NetworkError> {
        return productApi.getProductCheckout(id, username, successUrl, cancelUrl, language)
            .map { productCheckout -> productCheckout.toModel() }
    }

    override suspend fun getProductsDashboard(
        username: String,
        returnUrl: String,
        language: String
    ): Outcome<ProductModel.Model.ProductsDashboard, NetworkError> {
        return productApi.getProductsDashboard(username, returnUrl, language)
            .map { productsDashboard -> productsDashboard.toModel() }
    }
}
