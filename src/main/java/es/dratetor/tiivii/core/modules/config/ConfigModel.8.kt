package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.Serializable

// Holder of the JSON configuration models; EnvConfig carries the environment settings.
class ConfigModel {
  /**
   * Abstract so it is never instantiated; it only groups the serializable models.
   */
  abstract class Json{
    /**
     * loggingEnabled is non-null with no default, so decoding fails when the JSON omits it.
     */
    @Serializable
    data class EnvConfig(
      private val name: String?,
      private val realm: String?,
      private val apiName: String?,
      private val backendUrl: String?,
      private val frontendUrl: String?,
      private val adminUrl: String?,
      private val secret: String?,
      private val loggingEnabled: Boolean,
      private val firebaseDynamicLinkUrl: String?,
      private val firebaseDynamicLinkHost: String?,
      private val firebaseApiKey: String?,
      private val keycloakConfUri: String?,
      private val keycloakTokenUri: String?,
      private val keycloakUserInfoUri: String?,
      private val keycloakLogoutUri: String?,
      private val keycloakBaseUri: String?,
      private val keycloakClientId: String?

    )
  }
}
