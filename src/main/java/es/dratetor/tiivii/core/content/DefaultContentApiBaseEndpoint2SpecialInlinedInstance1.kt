/*
 * Captures ConfigModule as a Kodein type token, so its type stays available at runtime.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.modules.config.ConfigModule

import org.kodein.type.TypeReference

class DefaultContentApiBaseEndpoint2SpecialInlinedInstance1 :
    TypeReference<ConfigModule>()
