package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ConfigModel {
    sealed class Json {

        /**
         * Root of the build configuration: one entry per environment. An empty envs array still
         * decodes, giving an empty list.
         */
        @Serializable
        data class CoreBuild(
            @SerialName(ENVS_PARAM)
            val envs: List<EnvConfig>
        ) {
            companion object {
                const val ENVS_PARAM = "envs"
            }
        }

        /**
         * Every field except adminUrl has no default, so a document missing any of those keys
         * fails to decode. adminUrl may be absent and then decodes as null.
         */
        @Serializable
        data class EnvConfig(
            // Environment Identification
            @SerialName(NAME_PARAM)
            val name: String,
            @SerialName(REALM_PARAM)
            val realm: String,
            @SerialName(API_NAME_PARAM)
            val apiName: String,

            // API Configuration
            @SerialName(BACKEND_URL_PARAM)
            val backendUrl: String,
            @SerialName(FRONTEND_URL_PARAM)
            val frontendUrl: String,
            @SerialName(ADMIN_URL_PARAM)
            val adminUrl: String? = null,
            @SerialName(SECRET_PARAM)
            val secret: String,
            @SerialName(LOGGING_ENABLED_PARAM)
            val loggingEnabled: Boolean,

            // Firebase Configuration
            @SerialName(FIREBASE_DYNAMIC_LINK_URL_PARAM)
            val firebaseDynamicLinkUrl: String,
            @SerialName(FIREBASE_DYNAMIC_LINK_HOST_PARAM)
            val firebaseDynamicLinkHost: String,
            @SerialName(FIREBASE_API_KEY_PARAM)
            val firebaseApiKey: String,

            // Keycloak Configuration
            @SerialName(KEYCLOAK_CONF_URI_PARAM)
            val keycloakConfUri: String,
            @SerialName(KEYCLOAK_TOKEN_URI_PARAM)
            val keycloakTokenUri: String,
            @SerialName(KEYCLOAK_USER_URI_PARAM)
            val keycloakUserInfoUri: String,
            @SerialName(KEYCLOAK_LOGOUT_URI_PARAM)
            val keycloakLogoutUri: String,
            @SerialName(KEYCLOAK_BASE_URI_PARAM)
            val keycloakBaseUri: String,
            @SerialName(KEYCLOAK_CLIENT_ID_PARAM)
            val keycloakClientId: String
        ) {
            companion object {
                const val ADMIN_URL_PARAM = "adminUrl"
                const val API_NAME_PARAM = "apiName"
                const val BACKEND_URL_PARAM = "backendUrl"
                const val FIREBASE_API_KEY_PARAM = "firebaseApiKey"
                const val FIREBASE_DYNAMIC_LINK_HOST_PARAM = "firebaseDynamicLinkHost"
                const val FIREBASE_DYNAMIC_LINK_URL_PARAM = "firebaseDynamicLinkUrl"
                const val FRONTEND_URL_PARAM = "frontendUrl"
                /**
                 * Several wire keys differ from the property names, such as baseKeycloakUri for
                 * keycloakBaseUri and webClientId for keycloakClientId. Changing a value here
                 * changes which JSON key is read.
                 */
                const val KEYCLOAK_BASE_URI_PARAM = "baseKeycloakUri"
                const val KEYCLOAK_CLIENT_ID_PARAM = "webClientId"
                const val KEYCLOAK_CONF_URI_PARAM = "confKeycloakUri"
                const val KEYCLOAK_LOGOUT_URI_PARAM = "logoutKeycloakUri"
                const val KEYCLOAK_TOKEN_URI_PARAM = "tokenKeycloakUri"
                const val KEYCLOAK_USER_URI_PARAM = "userInfoKeycloakUri"
                const val LOGGING_ENABLED_PARAM = "loggingEnabled"
                const val NAME_PARAM = "name"
                const val REALM_PARAM = "realm"
                const val SECRET_PARAM = "secret"
            }
        }
    }
}
