/*
 * Builds the image service endpoint from the configured backend URL, using config fetched from the
 * shared DI container.
 */
package es.dratetor.tiivii.core.image

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class DefaultImageModule : ImageModule {

    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * Read on each access rather than cached.
     */
    override val baseEndpoint: String get() = "${configModule.envConfig.backendUrl}/reme"

}
