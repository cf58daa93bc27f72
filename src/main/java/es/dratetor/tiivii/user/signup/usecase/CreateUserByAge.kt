/*
 * Signs up a new user and reports the result as an Outcome. It first picks a profile and language
 * for the layout lookup: the config signup defaults, or the stored login's own user values when
 * one exists. It then reads the legal-conditions version from that layout and checks that every
 * required field is non-null. Only then does it call the signup service. Errors from the user
 * lookup and the layout fetch are mapped into CreateUser.Error before getOrAbort, and signup
 * errors are mapped by HTTP status.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.on
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.user.signup.SignupService
import org.kodein.di.instance

class CreateUserByAge(
    private val username: String?,
    private val avatar: AvatarModel.Model.Avatar?,
    private val language: String?,
    private val credentials: String?,
    private val firstName: String?,
    private val lastName: String?,
    private val email: String?,
    private val birthday: String?,
    private val interests: Set<Model.Interest>
) : OutcomeUseCase<Boolean, CreateUser.Error>() {


    /**
     * Each service is resolved lazily from the shared Kodein container on first access.
     */
    private val dateService: DateService by AndroidDi.diContainer.instance()
    private val signupService: SignupService by AndroidDi.diContainer.instance()
    private val layoutService: LayoutService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val configService: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * The layout lookup runs before field validation, so a layout error is reported even when
     * fields are also missing.
     */
    override val work: suspend TryOutcomeContext<CreateUser.Error>.() -> Outcome<Boolean, CreateUser.Error>
        get() = {
            var defaultProfile = configService.coreConfig.signup.defaultProfile
            var defaultLanguage = configService.coreConfig.signup.defaultLanguage

            // A logged-in user's own profile and language take precedence over the signup defaults
            authService.getStoredAuth()?.let { auth ->
                val user = userService.getUser(auth.username).mapError {
                    CreateUser.Error.UserCreationUnavailable(it)
                }.getOrAbort()

                // These overwrite the config defaults only for the layout lookup below; the signup
                // call itself uses the language field.
                defaultProfile = user.profile
                defaultLanguage = user.preferredLanguage
            }

            val version = layoutService.getLayoutConfig(defaultProfile, defaultLanguage).mapError { layoutError ->
                CreateUser.Error.UnavailableLegalConditions(layoutError)
            }.getOrAbort().legal.version

            val invalidProperties = getInvalidProperties(
                username,
                avatar,
                language,
                credentials,
                firstName,
                lastName,
                email,
                birthday
            )
            if (invalidProperties.isNotEmpty()) {
                // For example, with username and email null the failure carries ["username",
                // "email"], and signupService is not called.
                failure(CreateUser.Error.InvalidProperty(invalidProperties))
            } else {
                // The non-null assertions here hold because an empty invalid list means every
                // checked field is set.
                signupService.signupUser(
                    language!!,
                    version,
                    username!!,
                    firstName!!,
                    lastName!!,
                    credentials!!,
                    email!!,
                    (dateService.yearsUntil(birthday!!) < 14),
                    birthday,
                    interests,
                    avatar!!
                ).on {
                    LogEvent(AnalyticsModel.Action.SignUp)()
                }.mapError {
                    // Only status 401 becomes InvalidHash; any other signup error, including one
                    // with no 401 status, becomes UserCreationUnavailable with the original error
                    // wrapped.
                    if (it.httpStatusCode == 401) CreateUser.Error.InvalidHash
                    else CreateUser.Error.UserCreationUnavailable(it)
                }
            }
        }

    /**
     * Returns the names of the null arguments in parameter order. The elvis operator calls add
     * only when its left side is null. Neither interests nor the layout version is checked here.
     */
    private fun getInvalidProperties(
        username: String?,
        avatar: AvatarModel.Model.Avatar?,
        language: String?,
        credentials: String?,
        firstName: String?,
        lastName: String?,
        email: String?,
        birthday: String?
    ): MutableList<String> {
        val invalid = mutableListOf<String>()
        username ?: invalid.add("username")
        avatar ?: invalid.add("avatar")
        language ?: invalid.add("language")
        credentials ?: invalid.add("credentials")
        firstName ?: invalid.add("firstName")
        lastName ?: invalid.add("lastName")
        email ?: invalid.add("email")
        birthday ?: invalid.add("birthday")
        return invalid
    }

}
