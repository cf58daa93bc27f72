/*
 * Returns the signup default language straight from the core config, looked up through the
 * injected ConfigModule on every invocation.
 */
package es.dratetor.tiivii.user.signup.usecase

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class GetDefaultLanguage : UseCase<String> {
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()
    override suspend operator fun invoke() = configModule.coreConfig.signup.defaultLanguage
}
