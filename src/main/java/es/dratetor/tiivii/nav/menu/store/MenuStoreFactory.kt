package es.dratetor.tiivii.nav.menu.store

import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.nav.menu.store.MenuStore.Label
import es.dratetor.tiivii.nav.menu.usecase.GetAppLink
import es.dratetor.tiivii.nav.menu.usecase.GetDeclarations

import org.kodein.type.TypeReference

internal class MenuStoreFactory(
) {

    /**
     * The anonymous subclass keeps the generic type at runtime for Kodein lookups.
     */
    private val errorServiceType = object : TypeReference<ErrorService>() {}
    private val configModuleType = object : TypeReference<ConfigModule>() {}

    private fun DefaultExecutor.publishUserSessionExpired() {
        publish(Label.UserSessionExpired)
    }

    private fun DefaultExecutor.publishRequestTimedOut() {
        publish(Label.RequestTimedOut)
    }

    // Remaining config value errors are not reported.
    private fun DefaultExecutor.ignoreConfigValuesError() {
    }

    private fun DefaultExecutor.publishLinkUnavailable(outcome: Outcome<*, *>) {

        // Only call this with a failed GetAppLink outcome; a success or another error type throws
        // ClassCastException here.
        val error = (outcome as Failure<*>).error as GetAppLink.Error

        // Other GetAppLink errors publish nothing.
        if (error is GetAppLink.Error.UnavailableLinkError) {
            publish(Label.UnexpectedError(error.code))
        }
    }

    private fun DefaultExecutor.publishLayoutUnavailable(outcome: Outcome<*, *>) {

        // Same precondition: a failed GetDeclarations outcome, or the cast throws.
        val error = (outcome as Failure<*>).error as GetDeclarations.Error

        if (error == GetDeclarations.Error.UnavailableLayoutConfig) {
            publish(Label.UnexpectedError(error.code))
        }
    }

}
