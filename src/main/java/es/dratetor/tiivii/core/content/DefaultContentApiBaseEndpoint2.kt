/*
 * Joins backend URL, /sgca/ and API name, reading ConfigModule from the DI container on every
 * call.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

private val DefaultContentApiBaseEndpoint2: () -> String = {
    val config: ConfigModule by AndroidDi.diContainer.instance<ConfigModule>()
    config.envConfig.backendUrl + "/sgca/" + config.envConfig.apiName
}
