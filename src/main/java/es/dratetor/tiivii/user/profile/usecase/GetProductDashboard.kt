/*
 * Builds the product dashboard for the signed-in user. The stored auth username is the key for
 * both the user lookup and the dashboard request. The user's preferred language, or the configured
 * default, is sent along with returnUrl. A missing session and an unavailable dashboard become the
 * two coded errors of this use case.
 */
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
import org.kodein.di.instance

/**
 * returnUrl is not checked or changed here; it is passed straight to getProductsDashboard.
 */
class GetProductDashboard(
    private val returnUrl: String

) : OutcomeUseCase<ProductModel.Model.ProductsDashboard, GetProductDashboard.Error>() {

    /**
     * Each service is obtained from the app DI container through Kodein property delegation.
     */
    private val authService: AuthService by AndroidDi.getDiContainer().instance()

    private val productService: ProductService by AndroidDi.getDiContainer().instance()

    private val userService: UserService by AndroidDi.getDiContainer().instance()

    private val configService: ConfigModule by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<ProductModel.Model.ProductsDashboard, Error>
        get() =
        work@{
            // Without a stored username there is nothing to look up, so the work ends early with
            // NoUserSession.
            val auth = authService.getStoredAuth()?.username ?: return@work failure(Error.NoUserSession)
            // A failed user lookup is not treated as an error: getOrNull turns it into null, so
            // the dashboard is still requested.
            val user = userService.getUser(auth).getOrNull()
            // Falls back to the configured signup language when the user has none
            val preferredLanguage = user?.preferredLanguage ?: configService.coreConfig.signup.defaultLanguage
            success(
                productService
                    .getProductsDashboard(auth, returnUrl, preferredLanguage)
                    .mapError {
                        // The NetworkError is wrapped rather than dropped, so the coded error
                        // keeps its network cause.
                        Error.UnavailableProductDashboard(it)
                    }
                    .getOrAbort()
            )
        }

    /**
     * Every subtype shares the PROFILE component and GET_PRODUCT_DASHBOARD_URL use case and
     * differs only by its numbered ErrorId.
     */
    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError?
    ) : CodedError(ComponentId.PROFILE, UseCaseId.GET_PRODUCT_DASHBOARD_URL, errorId, networkError) {

        data class UnavailableProductDashboard(val error: NetworkError) : Error(
            ErrorId(1, UnavailableProductDashboard::class.simpleName!!),
            error
        )

        /**
         * This case has no network cause, so it passes null.
         */
        object NoUserSession : Error(
            ErrorId(2, NoUserSession::class.simpleName!!),
            null
        )
    }
}
