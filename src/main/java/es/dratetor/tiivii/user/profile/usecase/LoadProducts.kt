/*
 * Builds a ProductsLoad from the products on sale and the products of the user named in the stored
 * auth, or fails with a coded Error. The work block reads the username first. It then asks the
 * product service for the user's products, and only after that for the products on sale. Each
 * NetworkError is mapped into its own Error variant before getOrAbort.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.product.ProductService
import es.dratetor.tiivii.core.user.model.Model
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class LoadProducts : OutcomeUseCase<Model.ProductsLoad, LoadProducts.Error>() {
    /**
     * Both services come from the Kodein container through property delegation and are resolved
     * when first used.
     */
    private val authService by AndroidDi.diContainer.instance<AuthService>()
    private val productService by AndroidDi.diContainer.instance<ProductService>()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ProductsLoad, Error> = {
        val username = authService.getStoredAuth()?.username

        if (username == null) {
            // This branch is taken when there is no stored auth or the stored auth has no
            // username, so no product call is made.
            failure(Error.NoUserSession)
        } else {
            val userProducts =
                productService.getUserProducts(username).mapError { Error.UnavailableUserProducts(it) }.getOrAbort()
            // The products on sale (the buy screen's list) come with the user's own products.
            val products = productService.getProducts().mapError { Error.UnavailableProducts(it) }.getOrAbort()
            success(Model.ProductsLoad(products, userProducts))
        }
    }

    /**
     * Codes run from 1 to 4 under PROFILE and LOAD_PRODUCTS. Each ErrorId name is the subclass's
     * simple name, and only the two Unavailable variants pass a NetworkError on.
     */
    sealed class Error(id: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.PROFILE, UseCaseId.LOAD_PRODUCTS, id, networkError) {
        data class UnavailableProducts(val error: NetworkError) : Error(
            id = ErrorId(1, UnavailableProducts::class.simpleName!!), networkError = error
        )

        data class UnavailableUserProducts(val error: NetworkError) : Error(
            id = ErrorId(2, UnavailableUserProducts::class.simpleName!!), networkError = error
        )

        object NoUserSession : Error(
            id = ErrorId(3, NoUserSession::class.simpleName!!), networkError = null,
        )

        object ProductModuleDisabled : Error(
            id = ErrorId(4, ProductModuleDisabled::class.simpleName!!), networkError = null,
        )
    }
}
