package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.modules.config.ConfigModule

import org.kodein.type.TypeReference

/**
 * Config module TypeReference implementation for Kodein injection
 */
class ConfigModuleTypeReference : TypeReference<ConfigModule>()
