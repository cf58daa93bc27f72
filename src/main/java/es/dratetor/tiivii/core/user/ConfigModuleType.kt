package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.modules.config.ConfigModule

import org.kodein.type.TypeReference

/**
 * Type token used to resolve the configuration module through the Kodein container.
 */
typealias ConfigModuleType = TypeReference<ConfigModule>
