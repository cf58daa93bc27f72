/*
 * Builds the menu's config record from the support section of the core config, with no network
 * call. The work lambda never creates an error value itself, and the Error hierarchy declares no
 * subclasses.
 */
package es.dratetor.tiivii.nav.menu.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import es.dratetor.tiivii.nav.menu.model.MenuModel
import org.kodein.di.instance

class GetConfigValues : OutcomeUseCase<MenuModel.Model.Config, GetConfigValues.Error>() {

    sealed class Error(errorId: ErrorId, networkError: NetworkError? = null) :
        CodedError(ComponentId.MENU, UseCaseId.GET_CONFIG_VALUES, errorId, networkError)

    /* DI */
    val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<MenuModel.Model.Config, Error> get() = {
        success(
            MenuModel.Model.Config(
                configModule.coreConfig.support.faqUrl,
                configModule.coreConfig.support.supportEmail,
                configModule.coreConfig.support.tutorialUrl
            )
        )
    }
}
