/*
 * Creates a user account from the signup form fields and reports problems as typed CreateUser
 * errors. The work lambda picks a profile and language, which are the configured defaults or the
 * stored user's values, and fetches the layout config to get the legal version. It then rejects
 * any missing field before calling the signup service and mapping its failures.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.signup.SignupService

import org.kodein.di.instance

/**
 * Every form field except birthday and interests may be null, so missing input is reported by
 * getInvalidProperties instead of failing at construction.
 */
class CreateUserSimple(
  private val username: String?,
  private val avatar: AvatarModel.Model.Avatar?,
  private val language: String?,
  private val credentials: String?,
  private val firstName: String?,
  private val lastName: String?,
  private val email: String?,
  private val birthday: String,
  private val interests : Set<Model.Interest>,
): OutcomeUseCase<Boolean, CreateUser.Error>() {

  /**
   * Kodein resolves each of these services from the Android container on first access, not when
   * the use case is built.
   */
  private val signupService: SignupService by AndroidDi.getDiContainer().instance()
  private val layoutService: LayoutService by AndroidDi.getDiContainer().instance()
  private val authService: AuthService by AndroidDi.getDiContainer().instance()
  private val userService: UserService by AndroidDi.getDiContainer().instance()
  private val configService: ConfigModule by AndroidDi.getDiContainer().instance()

  override val work: suspend TryOutcomeContext<CreateUser.Error>.() -> Outcome<Boolean, CreateUser.Error>
    get() = work@{
      // These are mutable so that a stored login can overwrite them before the layout request.
      var profile = configService.coreConfig.signup.defaultProfile
      var preferredLanguage =  configService.coreConfig.signup.defaultLanguage
        // A logged-in user's profile and language replace the signup defaults
        authService.getStoredAuth()?.let {
          // getOrAbort ends the whole work block with UserCreationUnavailable if the stored user
          // cannot be loaded, so signup is never attempted.
          val userResult = userService.getUser(it.username)
            .mapError {
              CreateUser.Error.UserCreationUnavailable(error = it)
            }.getOrAbort()
            profile = userResult.profile
            preferredLanguage = userResult.preferredLanguage
       }
          // The layout is fetched before the fields are checked, so a layout failure returns
          // UnavailableLegalConditions even when fields are also missing.
          val layoutConfig = layoutService.getLayoutConfig(
          profile = profile,
          language = preferredLanguage
        )
            .mapError {
              CreateUser.Error.UnavailableLegalConditions(error = it)
            }
            .getOrAbort()

          val legalVersion = layoutConfig.legal.version


          val invalidProperties = getInvalidProperties(
            username,
            avatar,
            language,
            credentials,
            firstName,
            lastName,
            email
          )
          // For example, null username and email give InvalidProperty(["username", "email"]) and
          // no signup call.
          if (invalidProperties.isNotEmpty()) {
            return@work CreateUser.Error.InvalidProperty(invalidProperties).failure()
          }

          // The non-null assertions rely on the check above having returned for any null field;
          // hasTutor is always false on this path.
          val signupResult = signupService.signupUser(
            language = language!!,
            legalVersion = legalVersion,
            username = username!!,
            firstName = firstName!!,
            lastName = lastName!!,
            email = email!!,
            credentials = credentials!!,
            hasTutor = false,
            birthday = birthday,
            avatar = avatar!!,
            interests = interests
          ).on{
            LogEvent(AnalyticsModel.Action.SignUp)()
          }
          .mapError {
            // A 401 from signup becomes InvalidHash, and every other failure keeps its cause
            // inside UserCreationUnavailable.
            when (it.httpStatusCode) {
              401 -> { CreateUser.Error.InvalidHash }
              else -> { CreateUser.Error.UserCreationUnavailable(error = it) }
            }
          }
          signupResult

    }

  private fun getInvalidProperties(
    username: String?,
    avatar: AvatarModel.Model.Avatar?,
    language: String?,
    credentials: String?,
    firstName: String?,
    lastName: String?,
    email: String?,
  ): List<String> {
    // Names are added in parameter order, so the list order is fixed and an empty list means all
    // seven fields are present.
    val invalidProperties = mutableListOf<String>()

    if (username == null) invalidProperties.add("username")
    if (avatar == null) invalidProperties.add("avatar")
    if (language == null) invalidProperties.add("language")
    if (credentials == null) invalidProperties.add("credentials")
    if (firstName == null) invalidProperties.add("firstName")
    if (lastName == null) invalidProperties.add("lastName")
    if (email == null) invalidProperties.add("email")

    return invalidProperties
  }
}
