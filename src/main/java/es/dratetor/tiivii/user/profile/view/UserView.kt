/*
 * Declares the contract for a user profile view built on MVIKotlin's MviView. The view receives
 * one immutable Model snapshot covering user data, stats, products, checkout and dashboard, and
 * sends Event values back. Output is a third sealed hierarchy that is not one of MviView's type
 * parameters. Because Event and Output are sealed, a `when` over either can be exhaustive without
 * an `else`.
 */
package es.dratetor.tiivii.user.profile.view

import com.arkivanov.mvikotlin.core.view.MviView

import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.user.role.RoleViewModel

interface UserView : MviView<UserView.Model, UserView.Event> {

    /**
     * Each LoadState field pairs with the data after it: loadingUserStats with ranking,
     * achievements and rewards, and loadingProducts with products and userProducts. Nullable
     * fields can be absent while their list or set counterparts can only be empty, so rendering
     * must handle both. As a data class, equality compares every field, and copy() can change one
     * field while keeping the others.
     */
    data class Model(
        val loadingUser: LoadingModel.ViewModel.LoadState,
        val availableRoles: Set<RoleViewModel>,
        val username: String?,
        val email: String?,
        val birthday: String?,
        val availableLanguages: Set<String>,
        val language: String?,
        val availableAvatars: Set<AvatarModel.ViewModel.Avatar>,
        val avatar: AvatarModel.ViewModel.Avatar?,
        val availableInterests: Set<ViewModel.Interest>,
        val interests: Set<ViewModel.Interest>,
        val credentials: String?,
        val firstName: String?,
        val lastName: String?,
        val loadingUserStats: LoadingModel.ViewModel.LoadState,
        val ranking: UserStatsModel.ViewModel.Ranking?,
        val achievements: List<GameModel.ViewModel.Achievement>,
        val rewards: List<GameModel.ViewModel.Reward>,
        val loadingProducts: LoadingModel.ViewModel.LoadState,
        val products: List<ProductModel.ViewModel.Product>,
        val userProducts: List<ProductModel.ViewModel.Product>,
        val loadingProductCheckout: LoadingModel.ViewModel.LoadState,
        val latestProductCheckout: ProductModel.ViewModel.ProductCheckout?,
        val acceptedLegalConditions: String?,
        val loadingProductsDashboard: LoadingModel.ViewModel.LoadState,
        val latestProductsDashboard: ProductModel.ViewModel.ProductsDashboard?
    )

    /**
     * Objects carry no payload and are shared singletons. Data classes carry the user input an
     * action needs.
     */
    sealed class Event {
        object ReloadUserData : Event()
        object ReloadUserStats : Event()
        object Logout : Event()
        object GetAvailableInterests : Event()
        object GetAvailableAvatars : Event()
        /**
         * The payload is a List while Model.interests is a Set, so repeats or order in the event
         * have no counterpart in the model's type.
         */
        data class UpdateInterest(val interests: List<ViewModel.Interest>) : Event()
        data class UpdateLanguage(val language: String) : Event()
        data class UpdateAvatar(val avatar: AvatarModel.ViewModel.Avatar) : Event()
        /**
         * The event carries both the old and the new value, so one event holds everything the
         * update needs.
         */
        data class UpdateCredentials(
            val oldCredentials: String,
            val newCredentials: String,
        ) : Event()

        data class UpdateFirstName(val firstName: String) : Event()
        data class UpdateLastName(val lastName: String) : Event()
        data class PublishContent(val contentId: Int, val payload: String) : Event()
        object DeleteAccount : Event()
        object LogUserProfileView : Event()
        /**
         * Only id is required: GetProductCheckout(7) leaves successUrl and cancelUrl null.
         */
        data class GetProductCheckout(
            val id: Int,
            val successUrl: String? = null,
            val cancelUrl: String? = null,
        ) : Event()

        object ReloadProducts : Event()
        object LoadMoreUserProducts : Event()

        data class CheckCredentialsSecurity(
            val credentials: String
        ) : Event()

        data class GetProductsDashboard(
            val returnUrl: String,
        ) : Event()
    }

    /**
     * Nearly every case is a payload-free object. Only UnexpectedError, ContentPublication and
     * IllegalOperationError carry data.
     */
    sealed class Output {
        data class UnexpectedError(val code: String) : Output()
        object UserSessionExpired : Output()
        object RequestTimedOut : Output()
        object LoggedOut : Output()
        object AccountDeleted : Output()
        object NoUserLoggedIn : Output()
        object UserDataLoadFailed : Output()
        object AvatarsRetrievalFailed : Output()
        object InterestsRetrievalFailed : Output()
        object FirstNameUpdateFailed : Output()
        object LastNameUpdateFailed : Output()
        object AvatarUpdateFailed : Output()
        object InterestsUpdateFailed : Output()
        object LanguageUpdateFailed : Output()
        object InvalidCredentials : Output()
        object InsecureCredentials : Output()
        object SecureCredentials : Output()
        object CredentialsUpdateFailed : Output()
        object DeleteAccountFailed : Output()
        /**
         * One type covers both results, so a consumer reads granted instead of matching two cases.
         */
        data class ContentPublication(val granted: Boolean) : Output()
        data class IllegalOperationError(val reason: String) : Output()
    }
}
