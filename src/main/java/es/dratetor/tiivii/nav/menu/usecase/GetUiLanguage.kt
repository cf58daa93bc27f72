/*
 * Picks the UI language: the current user's preferred language if one can be loaded, otherwise the
 * signup default from config. Both branches return success, so callers never receive an Error from
 * this use case.
 */
package es.dratetor.tiivii.nav.menu.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.usecase.GetCurrentUser
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class GetUiLanguage : OutcomeUseCase<String, GetUiLanguage.Error>() {
    val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * Any failure from GetCurrentUser is treated the same way, whatever its cause, and yields the
     * config default.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String, Error>
        get() = {
            when (val currentContext = GetCurrentUser().invokeWith(ComponentId.MENU)) {
                is Success -> currentContext.value.user.preferredLanguage.success()
                is Failure -> configModule.coreConfig.signup.defaultLanguage.success()
            }

        }

    /**
     * No subclasses are declared, so this type only fixes the error side of the outcome.
     */
    sealed class Error(id: ErrorId, e: NetworkError? = null) :
        CodedError(ComponentId.MENU, UseCaseId.GET_UI_LANGUAGE, id, e)
}
