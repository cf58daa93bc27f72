package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.product.ProductService
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Obtiene el checkout de un producto, comprobando que hay una sesión de usuario y
 * que la compra de productos está habilitada en la configuración.
 *
 * @param id Identificador del producto.
 * @param successUrl Url de regreso tras el pago.
 * @param cancelUrl Url de cancelación.
 */
class GetProductCheckout(
    val id: Int,
    private val successUrl: String,
    private val cancelUrl: String,
) : OutcomeUseCase<ProductModel.Model.ProductCheckout, GetProductCheckout.Error>() {

    /**
     * Kodein resolves these delegates on first access, not at construction, so a missing binding
     * fails inside work.
     */
    private val authService: AuthService by (AndroidDi.getDiContainer() as DIAware).instance()
    private val productService: ProductService by (AndroidDi.getDiContainer() as DIAware).instance()
    private val configService: ConfigModule by (AndroidDi.getDiContainer() as DIAware).instance()
    private val userService: UserService by (AndroidDi.getDiContainer() as DIAware).instance()

    /**
     * Delega la llamada al servicio sólo cuando hay sesión y la configuración tiene
     * habilitada la compra de productos. El idioma usado es el preferido del usuario
     * o, si no lo hay, el idioma por defecto del registro.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<ProductModel.Model.ProductCheckout, Error> get() = work@{

        // The session check runs before the config check, so a logged-out user gets NoUserSession
        // even when buyout is disabled.
        val username = authService.getStoredAuth()?.username ?: return@work failure(Error.NoUserSession)

        if (!configService.coreConfig.content.productBuyoutEnabled)
            return@work failure(Error.ProductModuleDisabled)

        // A failed user lookup is treated like a missing preference: getOrNull drops the error,
        // and the signup default language is used instead of failing the checkout.
        val preferredLanguage = userService.getUser(username).getOrNull()?.preferredLanguage
            ?: configService.coreConfig.signup.defaultLanguage
        // getOrAbort ends the work block early with UnavailableProductCheckout, which carries the
        // network error. Only a successful checkout reaches success().
        productService.getProductCheckout(id, username, successUrl, cancelUrl, preferredLanguage)
            .mapError { Error.UnavailableProductCheckout(it) }
            .getOrAbort()
            .success()
    }


    /**
     * The numeric codes 1–3 and class names identify each error under PROFILE and
     * GET_PRODUCT_CHECKOUT.
     */
    sealed class Error (
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.PROFILE, UseCaseId.GET_PRODUCT_CHECKOUT, errorId, networkError) {
        data class UnavailableProductCheckout(
            val error: NetworkError,
        ) : Error(ErrorId(1, UnavailableProductCheckout::class.simpleName!!), error)

        object NoUserSession : Error(ErrorId(2, NoUserSession::class.simpleName!!))

        object ProductModuleDisabled : Error(ErrorId(3, ProductModuleDisabled::class.simpleName!!))
    }
}
