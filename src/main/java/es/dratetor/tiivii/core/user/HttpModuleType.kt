package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.modules.network.HttpModule

import org.kodein.type.TypeReference

/**
 * Type token used to resolve the HTTP module through the Kodein container.
 */
typealias HttpModuleType = TypeReference<HttpModule>
