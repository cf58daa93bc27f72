/*
 * Declares the public contract of an MVIKotlin store for user profile features: the UI sends
 * Intent values, observes one State snapshot, and receives Label values as one-off events. Intents
 * without arguments are singleton objects, while those with arguments are data classes, so two
 * intents with equal fields compare equal. State pairs each area (user, stats, products, checkout,
 * dashboard) with its own LoadState field, so each area reports its own progress. Action is
 * declared here but is not a type parameter of Store, so only an implementation can make use of
 * it.
 */
package es.dratetor.tiivii.user.profile.store

import com.arkivanov.mvikotlin.core.store.Store

import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.user.role.Role

/**
 * Represent a public interface for a [Store] that will hold the UI state of user management features.
 */
interface UserStore : Store<UserStore.Intent, UserStore.State, UserStore.Label> {
    /**
     * Inputs the UI passes to the store's accept(); each subclass is one distinct request.
     */
    sealed class Intent {
        object ReloadUserData : Intent()
        object ReloadUserStats : Intent()
        object Logout : Intent()
        object DeleteAccount : Intent()
        object GetAvailableInterests : Intent()
        object GetAvailableAvatars : Intent()
        /**
         * Takes a Set, so the same interest cannot appear twice in one request.
         */
        data class UpdateInterests(val interests: Set<Model.Interest>) : Intent()
        data class UpdateLanguage(val language: String) : Intent()
        data class UpdateAvatar(val avatar: AvatarModel.Model.Avatar) : Intent()
        data class UpdateCredentials(val oldCredentials: String, val newCredentials: String) : Intent()
        data class UpdateFirstName(val firstName: String) : Intent()
        data class UpdateLastName(val lastName: String) : Intent()
        object LogUserProfileView : Intent()
        data class PublishContent(val contentId: Int, val payload: String) : Intent()
        /**
         * successUrl and cancelUrl are nullable, so a checkout can be requested without either
         * address.
         */
        data class GetProductCheckout(
            val id: Int,
            val successUrl: String?,
            val cancelUrl: String?
        ) : Intent()
        object ReloadProducts : Intent()
        /**
         * Nothing in this interface blocks this intent when State.hasMoreUserProducts is false;
         * honouring that flag is left to the implementation.
         */
        object LoadMoreUserProducts : Intent()
        data class CheckCredentialsSecurity(val credentials: String) : Intent()
        data class GetProductsDashboard(val returnUrl: String) : Intent()
    }

    /**
     * Because Store is typed only on Intent, State and Label, callers holding a UserStore have no
     * way to send these actions.
     */
    sealed class Action {
        object LoadUserData : Action()
        object LoadUserProducts : Action()
        object GetAvailableLanguages : Action()
    }
    /**
     * Immutable snapshot; most profile fields are nullable and must be null-checked by readers,
     * while collections are non-null and may simply be empty.
     */
    data class State(
        val loadingUser: LoadingModel.Model.LoadState,
        val availableRoles: Set<Role>,
        val username: String?,
        val email: String?,
        val birthday: String?,
        val availableLanguages: Set<String>,
        val language: String?,
        val availableAvatars: Set<AvatarModel.Model.Avatar>,
        val avatar: AvatarModel.Model.Avatar?,
        val availableInterests: Set<Model.Interest>,
        val interests: Set<Model.Interest>,
        val credentials: String?,
        val firstName: String?,
        val lastName: String?,
        val acceptedLegalConditionsVersion: Int?,
        val acceptedLegalConditions: String?,
        val loadingUserStats: LoadingModel.Model.LoadState,
        val ranking: UserStatsModel.Model.Ranking?,
        val achievements: List<GameModel.Model.Achievement>,
        val rewards: List<GameModel.Model.Reward>,
        val loadingProducts: LoadingModel.Model.LoadState,
        val products: List<ProductModel.Model.Product>,
        val userProducts: List<ProductModel.Model.Product>,
        val hasMoreUserProducts: Boolean,
        val loadingProductCheckout: LoadingModel.Model.LoadState,
        val latestProductCheckout: ProductModel.Model.ProductCheckout?,
        val loadingProductsDashboard: LoadingModel.Model.LoadState,
        val latestProductsDashboard: ProductModel.Model.ProductsDashboard?
    )

    /**
     * Unlike State, labels are delivered as events rather than kept as a current value, so an
     * observer that subscribes late does not see earlier ones.
     */
    sealed class Label {
        /**
         * code is a free-form String; this interface defines no fixed set of values for it.
         */
        data class UnexpectedError(val code: String) : Label()
        object UserSessionExpired : Label()
        object RequestTimedOut : Label()
        object LoggedOut : Label()
        object DeleteAccountFailed : Label()
        object NoUserLoggedIn : Label()
        object UserDataLoadFailed : Label()
        object AvatarsRetrievalFailed : Label()
        object InterestsRetrievalFailed : Label()
        object FirstNameUpdateFailed : Label()
        object LastNameUpdateFailed : Label()
        object AvatarUpdateFailed : Label()
        object InterestsUpdateFailed : Label()
        object LanguageUpdateFailed : Label()
        object InvalidCredentials : Label()
        object InsecureCredentials : Label()
        object SecureCredentials : Label()
        object CredentialsUpdateFailed : Label()
        object AccountDeleted : Label()
        /**
         * Reports both outcomes of a publication through one label, distinguished by the granted
         * flag.
         */
        data class ContentPublication(val granted: Boolean) : Label()
        data class IllegalOperationError(val reason: String) : Label()
    }
}
