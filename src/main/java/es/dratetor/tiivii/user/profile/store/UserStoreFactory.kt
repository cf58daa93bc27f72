/*
 * Builds an MVIKotlin store that loads the signed-in user with their stats, roles, legal
 * conditions and products, applies edits to that user's details, and runs logout, account
 * deletion, checkout and dashboard requests. When the store is created, the bootstrapper sends
 * three actions. After that, the UI sends intents. Both reach DefaultExecutor, which calls use
 * cases and turns each outcome into Result values for DefaultReducer and Label values for one-off
 * events. Only the reducer produces new State, in most branches by copying the current one. Most
 * failures go through ErrorService.handleError, which takes separate callbacks for session expiry,
 * request timeout and all other errors.
 */
package es.dratetor.tiivii.user.profile.store

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.interest.model.Model.Interest
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.usecase.GetAvailableAvatars
import es.dratetor.tiivii.core.usecase.GetAvailableInterests
import es.dratetor.tiivii.core.usecase.GetAvailableRoles
import es.dratetor.tiivii.core.usecase.GetCurrentUser
import es.dratetor.tiivii.core.usecase.ReloadUserStats
import es.dratetor.tiivii.core.user.model.Model
import es.dratetor.tiivii.core.userstats.UserStatsModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.legal.usecase.GetLegalConditionsVersion
import es.dratetor.tiivii.user.legal.usecase.LegalConditions
import es.dratetor.tiivii.user.profile.store.UserStore.Action
import es.dratetor.tiivii.user.profile.store.UserStore.Intent
import es.dratetor.tiivii.user.profile.store.UserStore.Label
import es.dratetor.tiivii.user.profile.store.UserStore.State
import es.dratetor.tiivii.user.profile.usecase.DeleteAccount
import es.dratetor.tiivii.user.profile.usecase.GetProductCheckout
import es.dratetor.tiivii.user.profile.usecase.GetProductDashboard
import es.dratetor.tiivii.user.profile.usecase.LoadProducts
import es.dratetor.tiivii.user.profile.usecase.Logout
import es.dratetor.tiivii.user.profile.usecase.PublishContent
import es.dratetor.tiivii.user.profile.usecase.UpdateAvatar
import es.dratetor.tiivii.user.profile.usecase.UpdateCredentials
import es.dratetor.tiivii.user.profile.usecase.UpdateFirstName
import es.dratetor.tiivii.user.profile.usecase.UpdateInterests
import es.dratetor.tiivii.user.profile.usecase.UpdateLanguage
import es.dratetor.tiivii.user.profile.usecase.UpdateLastName
import es.dratetor.tiivii.user.role.Role
import es.dratetor.tiivii.user.signup.usecase.AreCredentialsValid
import es.dratetor.tiivii.user.signup.usecase.GetAvailableLanguages
import es.dratetor.tiivii.user.signup.usecase.GetDefaultLanguage
import org.kodein.di.instance

/**
 * Holds only the MVIKotlin StoreFactory passed in. Each call to create() builds a new, independent
 * store from it, and the executor, reducer and Result types stay private to this class.
 */
internal class UserStoreFactory(
  private val storeFactory: StoreFactory,
) {
  /**
   * Resolved from the AndroidDi Kodein container by property delegation, not passed to the
   * constructor. The executor hands it every Failure outcome it handles, except one from
   * DeleteAccount.
   */
  private val errorService: ErrorService by AndroidDi.diContainer.instance()

  /**
   * The anonymous object delegates every Store member to the store MVIKotlin creates, so its empty
   * body adds nothing beyond the UserStore type. The initial State is positional: each argument
   * fills the State constructor parameter at the same position, so reordering State's parameters
   * silently remaps these values. The bootstrapper sends GetAvailableLanguages, LoadUserData and
   * LoadUserProducts, in that order, when the store is initialised, and executorFactory makes a
   * DefaultExecutor for the store.
   */
  fun create(): UserStore =
    object : UserStore,
      Store<Intent, State, Label> by storeFactory.create(
        name = "UserStore",
        initialState =
          State(
            LoadState.RESET,
            emptySet(),
            null,
            null,
            null,
            emptySet(),
            null,
            emptySet(),
            null,
            emptySet(),
            emptySet(),
            null,
            null,
            null,
            null,
            null,
            LoadState.RESET,
            null,
            emptyList(),
            emptyList(),
            LoadState.RESET,
            emptyList(),
            emptyList(),
            false,
            LoadState.RESET,
            null,
            LoadState.RESET,
            null,
          ),
        bootstrapper =
          SimpleBootstrapper(
            Action.GetAvailableLanguages,
            Action.LoadUserData,
            Action.LoadUserProducts,
          ),
        executorFactory = { DefaultExecutor() },
        reducer = DefaultReducer,
      ) {}

  /**
   * Maps the current State and one Result to the next State with no side effects. Because it is a
   * when expression over the sealed Result, it must cover every subclass, so a new Result will not
   * compile until a branch is added here. Loading results clear the fields they are about to
   * refill, loaded results fill them, and error results mostly just set the matching load state
   * back to RESET, keeping whatever the loading step left.
   */
  private object DefaultReducer : Reducer<State, Result> {
    /**
     * For LoadedUser, the user fields come from result.user and the stats fields from
     * result.stats. When stats is null, ranking becomes null and achievements and rewards become
     * empty lists; the previous values are not kept. That branch sets neither credentials nor
     * acceptedLegalConditions, so both stay null from LoadingUserData until CredentialsUpdated or
     * AcceptedLegalConditions arrives. DefaultLanguage and LanguageUpdated write the same language
     * field that LoadedUser fills from preferredLanguage.
     */
    override fun State.reduce(result: Result): State =
      when (result) {
        is Result.AcceptedLegalConditions ->
          copy(
            acceptedLegalConditions = result.legalConditions.text,
          )
        is Result.LoadedUser ->
          copy(
            loadingUser = LoadState.LOADED,
            availableRoles = result.availableRoles,
            username = result.user.username,
            email = result.user.email,
            birthday = result.user.birthday,
            language = result.user.preferredLanguage,
            interests = result.user.interests,
            avatar = result.user.avatar,
            firstName = result.user.firstName,
            lastName = result.user.lastName,
            acceptedLegalConditionsVersion = result.user.signedLegalVersion,
            ranking = result.stats?.ranking,
            achievements = result.stats?.achievements ?: emptyList(),
            rewards = result.stats?.rewards ?: emptyList(),
          )
        is Result.AvailableAvatars -> copy(availableAvatars = result.avatars)
        is Result.AvailableInterests -> copy(availableInterests = result.interests)
        is Result.AvailableLanguages -> copy(availableLanguages = result.languages)
        is Result.AvatarUpdated -> copy(avatar = result.avatar)
        is Result.CredentialsUpdated -> copy(credentials = result.credentials)
        is Result.DefaultLanguage -> copy(language = result.defaultLanguage)
        is Result.ErrorLoadingProductCheckout ->
          copy(loadingProductCheckout = LoadState.RESET)
        is Result.ErrorLoadingProducts -> copy(loadingProducts = LoadState.RESET)
        is Result.ErrorLoadingProductsDashboard ->
          copy(
            loadingProductsDashboard = LoadState.RESET,
            latestProductsDashboard = null,
          )
        is Result.ErrorLoadingUserData ->
          copy(
            loadingUser = LoadState.RESET,
          )
        is Result.ErrorLoadingUserStats ->
          copy(
            loadingUserStats = LoadState.RESET,
          )
        is Result.FirstNameUpdated -> copy(firstName = result.firstName)
        is Result.LastNameUpdated -> copy(lastName = result.lastName)
        // latestProductCheckout is cleared when loading starts, so a checkout from an earlier request is
        // never shown during a new one.
        Result.LoadingProductCheckout ->
          copy(
            loadingProductCheckout = LoadState.LOADING,
            latestProductCheckout = null,
          )
        // As in the checkout branch above, the previous dashboard is dropped when loading starts.
        // ErrorLoadingProductsDashboard also sets it to null, so no dashboard remains after a
        // failure.
        Result.LoadingProductsDashboard ->
          copy(
            loadingProductsDashboard = LoadState.LOADING,
            latestProductsDashboard = null,
          )
        // The lists are emptied and hasMoreUserProducts is set to false while loading. A
        // failed load leaves them empty rather than showing the previous products.
        Result.LoadingProducts ->
          copy(
            loadingProducts = LoadState.LOADING,
            products = emptyList(),
            userProducts = emptyList(),
            hasMoreUserProducts = false,
          )
        // Clears the stats fields while loading. ErrorLoadingUserStats resets only the load state,
        // so a failed reload shows no ranking and empty achievements and rewards rather than the
        // earlier figures. LoadedUser also writes these three fields but leaves loadingUserStats
        // untouched.
        Result.LoadingUserStats ->
          copy(
            loadingUserStats = LoadState.LOADING,
            ranking = null,
            achievements = emptyList(),
            rewards = emptyList(),
          )
        // Clears every field that LoadedUser or a later edit writes, plus credentials and
        // acceptedLegalConditions, so nothing from an earlier user survives a reload. Roles,
        // available interests, avatars, languages, the stats load state and all product fields are
        // kept as they were.
        Result.LoadingUserData ->
          copy(
            loadingUser = LoadState.LOADING,
            username = null,
            email = null,
            birthday = null,
            language = null,
            avatar = null,
            interests = emptySet(),
            credentials = null,
            firstName = null,
            lastName = null,
            acceptedLegalConditionsVersion = null,
            acceptedLegalConditions = null,
            ranking = null,
            achievements = emptyList(),
            rewards = emptyList(),
          )
        is Result.ProductCheckoutLoaded ->
          copy(
            loadingProductCheckout = LoadState.LOADED,
            latestProductCheckout = result.productCheckout,
          )
        is Result.ProductsDashboardLoaded ->
          copy(
            loadingProductsDashboard = LoadState.LOADED,
            latestProductsDashboard = result.productsDashboard,
          )
        is Result.ProductsLoaded ->
          copy(
            loadingProducts = LoadState.LOADED,
            products = result.products,
            userProducts = result.userProducts.products,
            hasMoreUserProducts = result.userProducts.hasMoreContent(),
          )
        is Result.InterestsUpdated -> copy(interests = result.interests)
        is Result.LanguageUpdated ->
          copy(
            language = result.language,
          )
        // This rebuilds the same positional State as initialState in create(). Both lists must
        // stay in the same order and stay identical, or logout and account deletion leave the
        // store in a different state from a fresh start. The available languages, which a fresh
        // start's bootstrapper loads and nothing reloads, are kept.
        Result.AccountDeleted, Result.LoggedOut ->
          State(
            LoadState.RESET,
            emptySet(),
            null,
            null,
            null,
            emptySet(),
            null,
            emptySet(),
            null,
            emptySet(),
            emptySet(),
            null,
            null,
            null,
            null,
            null,
            LoadState.RESET,
            null,
            emptyList(),
            emptyList(),
            LoadState.RESET,
            emptyList(),
            emptyList(),
            false,
            LoadState.RESET,
            null,
            LoadState.RESET,
            null,
          ).copy(availableLanguages = availableLanguages)
        is Result.LoadedUserStats ->
          copy(
            loadingUserStats = LoadState.LOADED,
            ranking = result.userStats.ranking,
            achievements = result.userStats.achievements,
            rewards = result.userStats.rewards,
          )
      }
  }

  /**
   * Internal messages from the executor to the reducer; they never leave this class. The objects
   * mark a load starting or failing and carry nothing, while the data classes carry the value to
   * be stored.
   */
  private sealed class Result {
    object LoadingUserData : Result()

    /**
     * Combines the user and stats from one GetCurrentUser outcome with the roles that getUserData
     * fetched just before it.
     */
    data class LoadedUser(
      val user: Model.User,
      val stats: UserStatsModel.Model.UserStats?,
      val availableRoles: Set<Role>,
    ) : Result()

    object ErrorLoadingUserData : Result()

    data class AvailableInterests(
      val interests: Set<Interest>,
    ) : Result()

    data class AvailableAvatars(
      val avatars: Set<AvatarModel.Model.Avatar>,
    ) : Result()

    data class InterestsUpdated(
      val interests: Set<Interest>,
    ) : Result()

    data class LanguageUpdated(
      val language: String,
    ) : Result()

    data class FirstNameUpdated(
      val firstName: String,
    ) : Result()

    data class LastNameUpdated(
      val lastName: String,
    ) : Result()

    data class AvatarUpdated(
      val avatar: AvatarModel.Model.Avatar,
    ) : Result()

    /**
     * Carries the new credentials string exactly as the intent gave it; the reducer writes it into
     * State.credentials.
     */
    data class CredentialsUpdated(
      val credentials: String,
    ) : Result()

    /**
     * LoggedOut and AccountDeleted are reduced by the same branch, so both give the same fresh
     * state.
     */
    object LoggedOut : Result()

    object AccountDeleted : Result()

    data class LoadedUserStats(
      val userStats: UserStatsModel.Model.UserStats,
    ) : Result()

    object LoadingUserStats : Result()

    object ErrorLoadingUserStats : Result()

    object LoadingProductCheckout : Result()

    object ErrorLoadingProductCheckout : Result()

    data class ProductCheckoutLoaded(
      val productCheckout: ProductModel.Model.ProductCheckout,
    ) : Result()

    object LoadingProducts : Result()

    object ErrorLoadingProducts : Result()

    /**
     * userProducts is passed on whole, and the reducer splits it into its products list and the
     * hasMoreContent() flag.
     */
    data class ProductsLoaded(
      val products: List<ProductModel.Model.Product>,
      val userProducts: ProductModel.Model.ProductsLoad,
    ) : Result()

    data class AvailableLanguages(
      val languages: Set<String>,
    ) : Result()

    data class DefaultLanguage(
      val defaultLanguage: String,
    ) : Result()

    /**
     * Carries the whole LegalConditions object, but the reducer keeps only its text.
     */
    data class AcceptedLegalConditions(
      val legalConditions: LegalConditions,
    ) : Result()

    object LoadingProductsDashboard : Result()

    object ErrorLoadingProductsDashboard : Result()

    data class ProductsDashboardLoaded(
      val productsDashboard: ProductModel.Model.ProductsDashboard,
    ) : Result()
  }

  /**
   * Inner class so its methods can reach the factory's errorService. dispatch sends a Result to
   * DefaultReducer, while publish sends a Label to the store's label subscribers and changes no
   * state. Most methods follow one pattern: they may dispatch a loading Result, invoke one use
   * case, then dispatch a success Result or route the Failure through errorService.
   */
  private inner class DefaultExecutor :
    SuspendExecutor<
      Intent,
      Action,
      State,
      Result,
      Label,
    >() {
    /**
     * Runs the bootstrapper's actions. LoadUserData and the ReloadUserData intent both go through
     * getUserData, so a load at startup and a manual reload behave the same.
     */
    override suspend fun executeAction(
      action: Action,
      getState: () -> State,
    ) {
      when (action) {
        is Action.LoadUserData -> getUserData()
        Action.LoadUserProducts -> loadProducts(isStoreAction = true)
        Action.GetAvailableLanguages -> getAvailableLanguages()
      }
    }

    /**
     * Intents that edit the user read username from the current state and assert it with !!, so
     * they need a finished user load. When username is null, as it is during a load, after a
     * failed load or after logout, the !! throws before any use case runs. DeleteAccount, Logout
     * and the product intents do not read state.
     */
    override suspend fun executeIntent(
      intent: Intent,
      getState: () -> State,
    ) {
      when (intent) {
        Intent.DeleteAccount -> deleteAccount()
        Intent.GetAvailableAvatars -> getAvailableAvatars()
        Intent.GetAvailableInterests -> getAvailableInterests()
        Intent.Logout -> logout()
        Intent.ReloadUserData -> getUserData()
        Intent.ReloadUserStats -> reloadUserStats()
        Intent.LogUserProfileView -> logUserProfileView()
        is Intent.PublishContent -> publishContent(intent.payload)
        is Intent.UpdateAvatar -> {
          val currentState = getState()
          updateAvatar(
            username = currentState.username!!,
            avatar = intent.avatar,
          )
        }
        is Intent.UpdateCredentials -> {
          val currentState = getState()
          updateCredentials(
            username = currentState.username!!,
            oldCredentials = intent.oldCredentials,
            newCredentials = intent.newCredentials,
          )
        }
        is Intent.UpdateFirstName -> {
          val currentState = getState()
          updateFirstName(
            username = currentState.username!!,
            firstName = intent.firstName,
          )
        }
        is Intent.UpdateInterests -> {
          val currentState = getState()
          updateInterests(
            username = currentState.username!!,
            interests = intent.interests,
          )
        }
        is Intent.UpdateLanguage -> {
          // UpdateLanguage also asserts acceptedLegalConditionsVersion, which LoadedUser fills
          // from the user's signedLegalVersion, so it has the same precondition.
          val currentState = getState()
          updateLanguage(
            username = currentState.username!!,
            language = intent.language,
            legalVersion = currentState.acceptedLegalConditionsVersion!!,
          )
        }
        is Intent.UpdateLastName -> {
          val currentState = getState()
          updateLastName(
            username = currentState.username!!,
            lastName = intent.lastName,
          )
        }
        is Intent.GetProductCheckout -> {
          // The URLs are passed on as nullable values; getProductCheckout validates them before
          // anything is dispatched.
          getProductCheckout(
            id = intent.id,
            successUrl = intent.successUrl,
            cancelUrl = intent.cancelUrl,
          )
        }
        // A reload from an intent passes false.
        Intent.ReloadProducts -> loadProducts(isStoreAction = false)
        Intent.LoadMoreUserProducts -> loadMoreUserProducts()
        is Intent.CheckCredentialsSecurity -> checkCredentialsSecurity(credentials = intent.credentials)
        is Intent.GetProductsDashboard -> getProductsDashboard(intent.returnUrl)
      }
    }

    /**
     * Has no loading or failure branch: the use case's return value goes straight into
     * availableLanguages. It is called only from the bootstrapper action.
     */
    private suspend fun getAvailableLanguages() {
      dispatch(Result.AvailableLanguages(GetAvailableLanguages().invoke()))
    }

    /**
     * Fills State.language with the default language. It is called only when GetCurrentUser
     * reports AuthDataUnavailable.
     */
    private suspend fun getFallbackLanguage() {
      dispatch(Result.DefaultLanguage(GetDefaultLanguage().invoke()))
    }

    /**
     * Dispatches nothing to the reducer; the boolean result only decides which of the two labels
     * is published.
     */
    private suspend fun checkCredentialsSecurity(credentials: String) {
      val isSecure = AreCredentialsValid(credentials = credentials).invoke()
      if (isSecure) {
        publish(Label.SecureCredentials)
      } else {
        publish(Label.InsecureCredentials)
      }
    }

    /**
     * The order matters. LoadingUserData clears the old user before anything is fetched, roles are
     * fetched next, and the legal conditions are requested only after LoadedUser has been
     * dispatched, using the signedLegalVersion just received. On failure, every callback first
     * dispatches ErrorLoadingUserData, so loadingUser returns to RESET while the cleared fields
     * stay null.
     */
    private suspend fun getUserData() {
      dispatch(Result.LoadingUserData)
      val availableRoles = GetAvailableRoles().invoke()
      val userLoadOutcome = GetCurrentUser().invokeWith(ComponentId.PROFILE)
      if (userLoadOutcome is Success) {
        dispatch(
          Result.LoadedUser(
            user = userLoadOutcome.value.user,
            stats = userLoadOutcome.value.stats,
            availableRoles = availableRoles,
          ),
        )
        // Runs after LoadedUser, so a legal-conditions failure cannot undo the loaded user; this
        // call can only set acceptedLegalConditions.
        getAcceptedLegalConditions(userLoadOutcome.value.user.signedLegalVersion)
      } else if (userLoadOutcome is Failure) {
        // Every failure is cast to CodedError. A Failure carrying any other error type throws here
        // instead of reaching the handler.
        errorService.handleError(
          error = userLoadOutcome.error as CodedError,
          sessionExpiredAction = {
            dispatch(Result.ErrorLoadingUserData)
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            dispatch(Result.ErrorLoadingUserData)
            publish(Label.RequestTimedOut)
          },
          handler = {
            dispatch(Result.ErrorLoadingUserData)
            when (userLoadOutcome.error) {
              is GetCurrentUser.Error.AuthDataUnavailable -> {
                // nobody is logged in: fall back to the default language before reporting it
                getFallbackLanguage()
                // Published after getFallbackLanguage, so when NoUserLoggedIn arrives,
                // State.language already holds the default language even though no user is loaded.
                publish(Label.NoUserLoggedIn)
              }
              is GetCurrentUser.Error.UserUnavailable -> publish(Label.UserDataLoadFailed)
            }
          },
        )
      }
    }

    /**
     * A failure here leaves the user data as loaded; only a label is published.
     */
    private suspend fun getAcceptedLegalConditions(version: Int) {
      // Requests the conditions for the given version. On success only acceptedLegalConditions
      // changes, and the version number already in state is kept.
      val acceptedLegalConditionsOutcome =
        GetLegalConditionsVersion(
          version,
          null,
        ).invoke()
      if (acceptedLegalConditionsOutcome is Success) {
        dispatch(
          Result.AcceptedLegalConditions(
            acceptedLegalConditionsOutcome.value,
          ),
        )
      } else if (acceptedLegalConditionsOutcome is Failure) {
        errorService.handleError(
          error = acceptedLegalConditionsOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (val error = acceptedLegalConditionsOutcome.error) {
              // Both of these errors publish UnexpectedError carrying the error's own code.
              GetLegalConditionsVersion.Error.MissingLegalConditions,
              is GetLegalConditionsVersion.Error.UnavailableLegalConditions ->
                publish(Label.UnexpectedError(error.code))
              // With the legal module disabled, nothing is published and acceptedLegalConditions
              // stays null.
              GetLegalConditionsVersion.Error.LegalModuleDisabled -> Unit
            }
          },
        )
      }
    }

    /**
     * Unlike getUserData, this leaves the user fields alone and touches only loadingUserStats,
     * ranking, achievements and rewards.
     */
    private suspend fun reloadUserStats() {
      dispatch(Result.LoadingUserStats)
      val statsOutcome =
        ReloadUserStats().invokeWith(ComponentId.PROFILE)
      if (statsOutcome is Success) {
        dispatch(Result.LoadedUserStats(statsOutcome.value))
      } else if (statsOutcome is Failure) {
        errorService.handleError(
          error = statsOutcome.error as CodedError,
          sessionExpiredAction = {
            dispatch(Result.ErrorLoadingUserStats)
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            dispatch(Result.ErrorLoadingUserStats)
            publish(Label.RequestTimedOut)
          },
          handler = {
            // No label for any of these errors; only the stats load state is reset.
            dispatch(Result.ErrorLoadingUserStats)
          },
        )
      }
    }

    /**
     * Dispatches no loading result, so State holds no load state for interests; success replaces
     * availableInterests with the set returned.
     */
    private suspend fun getAvailableInterests() {
      val outcome =
        GetAvailableInterests().invokeWith(
          ComponentId.PROFILE,
        )
      if (outcome is Success) {
        dispatch(Result.AvailableInterests(outcome.value))
      } else if (outcome is Failure) {
        // availableInterests keeps its previous value; the UI gets only a label.
        errorService.handleError(
          error = outcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (outcome.error) {
              is GetAvailableInterests.Error.UnavailableInterests ->
                publish(Label.InterestsRetrievalFailed)
            }
          },
        )
      }
    }

    /**
     * Same shape as getAvailableInterests: no loading result is dispatched, and success replaces
     * availableAvatars with the set returned.
     */
    private suspend fun getAvailableAvatars() {
      val outcome =
        GetAvailableAvatars().invokeWith(
          ComponentId.PROFILE,
        )
      if (outcome is Success) {
        dispatch(Result.AvailableAvatars(outcome.value))
      } else if (outcome is Failure) {
        // availableAvatars keeps its previous value; the UI gets only a label.
        errorService.handleError(
          error = outcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (outcome.error) {
              is GetAvailableAvatars.Error.UnavailableAvatars ->
                publish(Label.AvatarsRetrievalFailed)
            }
          },
        )
      }
    }

    /**
     * Edits follow one rule: state changes only on Success, and then with the value that was sent,
     * not anything read back from the use case. A failure leaves the old value in state and
     * publishes only a label.
     */
    private suspend fun updateInterests(
      username: String,
      interests: Set<Interest>,
    ) {
      val updateOutcome = UpdateInterests(username, interests).invoke()
      if (updateOutcome is Success) {
        dispatch(Result.InterestsUpdated(interests))
      } else if (updateOutcome is Failure) {
        errorService.handleError(
          error = updateOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (updateOutcome.error) {
              is UpdateInterests.Error.UnavailableUserUpdate -> publish(Label.InterestsUpdateFailed)
            }
          },
        )
      }
    }

    /**
     * On success, the legal conditions for the version already in state are fetched first and
     * LanguageUpdated is dispatched afterwards, so acceptedLegalConditions is refreshed before
     * language changes. A legal-conditions failure only publishes a label and does not stop the
     * language update.
     */
    private suspend fun updateLanguage(
      username: String,
      language: String,
      legalVersion: Int,
    ) {
      val updateOutcome = UpdateLanguage(username, language).invoke()
      if (updateOutcome is Success) {
        getAcceptedLegalConditions(legalVersion)
        dispatch(Result.LanguageUpdated(language))
      } else if (updateOutcome is Failure) {
        errorService.handleError(
          error = updateOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (updateOutcome.error) {
              is UpdateLanguage.Error.UnavailableUserUpdate -> publish(Label.LanguageUpdateFailed)
            }
          },
        )
      }
    }

    /**
     * Follows the same rule as updateInterests: on Success, the avatar object that was sent
     * becomes State.avatar.
     */
    private suspend fun updateAvatar(
      username: String,
      avatar: AvatarModel.Model.Avatar,
    ) {
      val updateOutcome = UpdateAvatar(username, avatar).invoke()
      if (updateOutcome is Success) {
        dispatch(Result.AvatarUpdated(avatar))
      } else if (updateOutcome is Failure) {
        errorService.handleError(
          error = updateOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (updateOutcome.error) {
              is UpdateAvatar.Error.UnavailableUserUpdate -> publish(Label.AvatarUpdateFailed)
            }
          },
        )
      }
    }

    /**
     * Unlike the other edits, its handler maps three error cases to three separate labels.
     */
    private suspend fun updateCredentials(
      username: String,
      oldCredentials: String,
      newCredentials: String,
    ) {
      val updateOutcome =
        UpdateCredentials(
          username = username,
          oldCredentials = oldCredentials,
          newCredentials = newCredentials,
        ).invoke()
      if (updateOutcome is Success) {
        // The reducer stores the new credentials string exactly as it was sent.
        dispatch(Result.CredentialsUpdated(newCredentials))
      } else if (updateOutcome is Failure) {
        errorService.handleError(
          error = updateOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (updateOutcome.error) {
              // InsecureCredentials reuses the label that checkCredentialsSecurity publishes for
              // an insecure result, so a label subscriber sees the same event from both paths.
              UpdateCredentials.Error.InsecureCredentials -> publish(Label.InsecureCredentials)
              UpdateCredentials.Error.InvalidCredentials -> publish(Label.InvalidCredentials)
              is UpdateCredentials.Error.UnavailableCredentialsUpdate ->
                publish(Label.CredentialsUpdateFailed)
            }
          },
        )
      }
    }

    /**
     * Follows the same rule as updateInterests: on Success, the first name that was sent is
     * stored.
     */
    private suspend fun updateFirstName(
      username: String,
      firstName: String,
    ) {
      val updateOutcome = UpdateFirstName(username, firstName).invoke()
      if (updateOutcome is Success) {
        dispatch(Result.FirstNameUpdated(firstName))
      } else if (updateOutcome is Failure) {
        errorService.handleError(
          error = updateOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (updateOutcome.error) {
              is UpdateFirstName.Error.UnavailableUpdateUser -> publish(Label.FirstNameUpdateFailed)
            }
          },
        )
      }
    }

    /**
     * Follows the same rule as updateInterests. Its error type is UnavailableUserUpdate, while
     * updateFirstName matches UnavailableUpdateUser; each when must name its own use case's type.
     */
    private suspend fun updateLastName(
      username: String,
      lastName: String,
    ) {
      val updateOutcome = UpdateLastName(username, lastName).invoke()
      if (updateOutcome is Success) {
        dispatch(Result.LastNameUpdated(lastName))
      } else if (updateOutcome is Failure) {
        errorService.handleError(
          error = updateOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (updateOutcome.error) {
              is UpdateLastName.Error.UnavailableUserUpdate -> publish(Label.LastNameUpdateFailed)
            }
          },
        )
      }
    }

    /**
     * The call is awaited but its result is not read, and no Result or Label follows it.
     */
    private suspend fun logUserProfileView() {
      LogEvent(
        AnalyticsModel.Action.ViewProfile,
        null,
        null,
        false,
      ).invoke()
    }

    /**
     * Nothing from Logout is checked. Once its invoke returns, the state is reset through
     * LoggedOut and then the LoggedOut label is published; dispatch comes first, so the reset is
     * applied before the label goes out.
     */
    private suspend fun logout() {
      Logout().invoke()
      dispatch(Result.LoggedOut)
      publish(Label.LoggedOut)
    }

    /**
     * A successful deletion resets the state and then publishes AccountDeleted. A failure
     * skips the error service and publishes DeleteAccountFailed directly, with no retry callback.
     */
    private suspend fun deleteAccount() {
      val deleteOutcome = DeleteAccount().invoke()
      if (deleteOutcome is Success) {
        dispatch(Result.AccountDeleted)
        publish(Label.AccountDeleted)
      } else if (deleteOutcome is Failure) {
        publish(Label.DeleteAccountFailed)
      }
    }

    /**
     * Changes no state either way. Success publishes ContentPublication with the use case's value
     * as granted.
     */
    private suspend fun publishContent(payload: String) {
      val publicationOutcome = PublishContent(payload).invoke()
      if (publicationOutcome is Success) {
        publish(
          Label.ContentPublication(granted = publicationOutcome.value),
        )
      } else if (publicationOutcome is Failure) {
        errorService.handleError(
          error = publicationOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (val error = publicationOutcome.error) {
              is PublishContent.Error.UnavailableContentPublication ->
                publish(Label.UnexpectedError(error.code))
            }
          },
        )
      }
    }

    /**
     * isStoreAction is true only from the bootstrapper. Failures publish the same labels either way.
     */
    private suspend fun loadProducts(isStoreAction: Boolean) {
      dispatch(Result.LoadingProducts)
      // LoadProducts returns both product lists in one outcome, and ProductsLoaded passes them on
      // unchanged.
      val productsLoadOutcome = LoadProducts().invoke()
      if (productsLoadOutcome is Success) {
        dispatch(
          Result.ProductsLoaded(
            products = productsLoadOutcome.value.products,
            userProducts = productsLoadOutcome.value.userProducts,
          ),
        )
      } else if (productsLoadOutcome is Failure) {
        // This is dispatched before the error handler runs, so loadingProducts is back at RESET
        // whichever label follows.
        dispatch(Result.ErrorLoadingProducts)
        errorService.handleError(
          error = productsLoadOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (val error = productsLoadOutcome.error) {
              // The listed errors publish UnexpectedError with their own code. Any other
              // LoadProducts error publishes nothing, so only the RESET load state from
              // ErrorLoadingProducts remains.
              LoadProducts.Error.NoUserSession,
              is LoadProducts.Error.UnavailableProducts,
              is LoadProducts.Error.UnavailableUserProducts ->
                publish(Label.UnexpectedError(error.code))
              else -> Unit
            }
          },
        )
      }
    }

    private fun loadMoreUserProducts() {
      publish(
        Label.IllegalOperationError(
          """User product pagination not yet implemented""",
        ),
      )
    }

    /**
     * Both URLs are checked before LoadingProductCheckout is dispatched, so a rejected request
     * leaves loadingProductCheckout and latestProductCheckout as they were. For example, a
     * successUrl of "   " is blank, so IllegalOperationError is published and the method returns.
     * cancelUrl is checked only when successUrl passes, so each call publishes at most one of the
     * two messages.
     */
    private suspend fun getProductCheckout(
      id: Int,
      successUrl: String?,
      cancelUrl: String?,
    ) {
      if (successUrl.isNullOrBlank()) {
        publish(
          Label.IllegalOperationError(
            "Missing successUrl. Ensure that the successUrl param of GetProductCheckout is fulfilled",
          ),
        )
        return
      }

      if (cancelUrl.isNullOrBlank()) {
        publish(
          Label.IllegalOperationError(
            "Missing cancelUrl. Ensure that the cancelUrl param of GetProductCheckout is fulfilled",
          ),
        )
        return
      }

      // After both checks, Kotlin smart-casts successUrl and cancelUrl to non-null String, which
      // lets them be passed on below.
      dispatch(Result.LoadingProductCheckout)
      val checkoutOutcome =
        GetProductCheckout(
          id = id,
          successUrl = successUrl,
          cancelUrl = cancelUrl,
        ).invoke()
      if (checkoutOutcome is Success) {
        dispatch(Result.ProductCheckoutLoaded(checkoutOutcome.value))
      } else if (checkoutOutcome is Failure) {
        // As in loadProducts, the load state is reset before the error handler picks a label.
        dispatch(Result.ErrorLoadingProductCheckout)
        errorService.handleError(
          error = checkoutOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (val error = checkoutOutcome.error) {
              GetProductCheckout.Error.NoUserSession,
              is GetProductCheckout.Error.UnavailableProductCheckout ->
                publish(Label.UnexpectedError(error.code))
              // ProductModuleDisabled gets an IllegalOperationError with a fixed message instead
              // of an UnexpectedError with a code.
              GetProductCheckout.Error.ProductModuleDisabled ->
                publish(
                  Label.IllegalOperationError(
                    "Product module is disabled for current compilation. No product operations can be done",
                  ),
                )
            }
          },
        )
      }
    }

    /**
     * returnUrl is non-nullable, so only blankness is checked. An empty or whitespace-only value
     * publishes IllegalOperationError and returns before LoadingProductsDashboard is dispatched,
     * leaving any earlier dashboard in state.
     */
    private suspend fun getProductsDashboard(returnUrl: String) {
      if (returnUrl.isBlank()) {
        publish(
          Label.IllegalOperationError(
            "Missing returnUrl. Ensure that the returnUrl param of GetProductsDashboard is fulfilled",
          ),
        )
        return
      }

      dispatch(Result.LoadingProductsDashboard)
      val dashboardOutcome =
        GetProductDashboard(
          returnUrl = returnUrl,
        ).invoke()
      if (dashboardOutcome is Success) {
        dispatch(Result.ProductsDashboardLoaded(dashboardOutcome.value))
      } else if (dashboardOutcome is Failure) {
        // Clears latestProductsDashboard and resets its load state before the handler chooses a
        // label.
        dispatch(Result.ErrorLoadingProductsDashboard)
        errorService.handleError(
          error = dashboardOutcome.error as CodedError,
          sessionExpiredAction = {
            publish(Label.UserSessionExpired)
          },
          requestTimeoutAction = {
            publish(Label.RequestTimedOut)
          },
          handler = {
            when (val error = dashboardOutcome.error) {
              // Both listed errors publish UnexpectedError carrying their own code.
              GetProductDashboard.Error.NoUserSession,
              is GetProductDashboard.Error.UnavailableProductDashboard ->
                publish(Label.UnexpectedError(error.code))
            }
          },
        )
      }
    }
  }
}
