/*
 * Checks an email for signup by reading the configured signup mode each time work runs. It hands
 * off to IsEmailValidByAge or IsEmailValidSimple and returns their outcome unchanged. Both
 * delegates report failures through the nested Error hierarchy, so callers see one error type
 * whatever the mode.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * A use case that encapsulates an email validation process whose implementation varies
 * according to the configured signup mode.
 */
internal class IsEmailValid(
    private val email: String,
    private val birthday: String?
) : OutcomeUseCase<Boolean, IsEmailValid.Error>() {
    /**
     * Resolved from the Kodein container through a property delegate, so no container lookup
     * happens when the use case is constructed.
     */
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Boolean, Error> get() =
        {
            when (configModule.coreConfig.signup.mode) {
                ConfigModel.Model.SignupConfig.Mode.ByAge -> {
                    if (birthday == null) {
                        // ByAge mode cannot run without a birthday, so this fails before the email
                        // is examined, even when the email is blank.
                        failure(Error.MissingRequiredBirthday)
                    } else {
                        IsEmailValidByAge(email, birthday).invoke()
                    }
                }
                is ConfigModel.Model.SignupConfig.Mode.Simple -> {
                    IsEmailValidSimple(email).invoke()
                }
            }
        }

    /**
     * Each error is tagged with the SIGNUP component and the IS_EMAIL_VALID use case, plus a
     * numeric id from 1 to 4 and its own class name.
     */
    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.SIGNUP, UseCaseId.IS_EMAIL_VALID, errorId, networkError) {
        object BlankEmail : Error(ErrorId(1, BlankEmail::class.simpleName!!))
        object EmailInUse : Error(ErrorId(2, EmailInUse::class.simpleName!!))
        /**
         * Keeps the network failure as a public field and also passes it on to CodedError.
         */
        data class EmailCheckUnavailable(val error: NetworkError) :
            Error(
                ErrorId(3, EmailCheckUnavailable::class.simpleName!!),
                error
            )

        object MissingRequiredBirthday :
            Error(ErrorId(4, MissingRequiredBirthday::class.simpleName!!))
    }
}
