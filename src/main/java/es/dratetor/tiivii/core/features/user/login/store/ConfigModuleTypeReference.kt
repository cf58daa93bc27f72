/*
 * Gives Kodein a type token for looking up ConfigModule bindings.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.modules.config.ConfigModule
import org.kodein.type.TypeReference

class ConfigModuleTypeReference: TypeReference<ConfigModule>()
