/*
 * Returns the signup languages listed in the core config as a set, dropping duplicates, and reads
 * the config on each invocation.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class GetAvailableLanguages : UseCase<Set<String>> {

    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    override suspend fun invoke() = configModule.coreConfig.signup.availableLanguages.toSet()
}
