/*
 * Creates a user by choosing a signup flow from the core config and returning that flow's outcome.
 * The mode is read from the injected ConfigModule each time the work runs, not when the object is
 * built. ByAge mode hands every field to CreateUserByAge. Simple mode hands the same fields to
 * CreateUserSimple, but with the mode's default birthday. The nested Error hierarchy tags each
 * failure with the SIGNUP component, the CREATE_USER use case and a fixed numeric code.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class CreateUser(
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
     * Resolved from the Kodein container through a property delegate, so the lookup happens on
     * first access.
     */
    private val configService: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * The getter builds a new lambda on every access. Because the when is the lambda's result, it
     * must cover every signup mode, so a new mode needs a branch here.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Boolean, Error>
        get() = {
            when (val mode = configService.coreConfig.signup.mode) {
                // Passes the caller-supplied birthday through unchanged, even when it is null.
                ConfigModel.Model.SignupConfig.Mode.ByAge -> CreateUserByAge(
                    username,
                    avatar,
                    language,
                    credentials,
                    firstName,
                    lastName,
                    email,
                    birthday,
                    interests
                ).invoke()

                // Simple signup uses the configured default birthday instead of the given one
                is ConfigModel.Model.SignupConfig.Mode.Simple -> {
                    val defaultBirthday = mode.defaultBirthday
                    CreateUserSimple(
                        username,
                        avatar,
                        language,
                        credentials,
                        firstName,
                        lastName,
                        email,
                        defaultBirthday,
                        interests
                    ).invoke()
                }
            }
        }

    /**
     * Each subclass fixes its own code, from 1 to 4, and its class-name label. A NetworkError
     * cause is forwarded only by the two unavailability cases.
     */
    sealed class Error(
        id: ErrorId,
        e: NetworkError? = null
    ) :
        CodedError(ComponentId.SIGNUP, UseCaseId.CREATE_USER, id, e) {

        data class InvalidProperty(val invalidProperties: List<String>) :
            Error(ErrorId(1, InvalidProperty::class.simpleName!!))

        data class UserCreationUnavailable(val error: NetworkError) :
            Error(ErrorId(2, UserCreationUnavailable::class.simpleName!!), error)

        data class UnavailableLegalConditions(val error: NetworkError) :
            Error(ErrorId(3, UnavailableLegalConditions::class.simpleName!!), error)

        /**
         * A singleton because it carries no data.
         */
        object InvalidHash : Error(ErrorId(4, InvalidHash::class.simpleName!!))
    }
}
