/*
 * Makes a Kodein type token that keeps the ConfigModule type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.modules.config.ConfigModule

import org.kodein.type.TypeReference

class ConfigModuleTypeRef : TypeReference<ConfigModule>()
