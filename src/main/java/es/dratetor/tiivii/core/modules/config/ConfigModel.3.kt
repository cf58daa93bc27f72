package es.dratetor.tiivii.core.modules.config

class ConfigModel {
    abstract class Model {

        /**
         * adminUrl, androidAppUrl and iosAppUrl are the only nullable fields. adminUrl is passed
         * to the view model unchanged, null included.
         */
        data class EnvConfig(
                val tenant: String,
                val env: String,
                val name: String,
                val realm: String,
                val apiName: String,
                val backendUrl: String,
                val frontendUrl: String,
                val adminUrl: String?,
                val secret: String,
                val loggingEnabled: Boolean,
                val firebaseDynamicLinkUrl: String,
                val firebaseDynamicLinkHost: String,
                val firebaseApiKey: String,
                val androidAppId: String,
                val androidAppUrl: String?,
                val iosAppId: String,
                val iosBundleId: String,
                val iosAppUrl: String?,
                val keycloakConfUri: String,
                val keycloakTokenUri: String,
                val keycloakUserInfoUri: String,
                val keycloakLogoutUri: String,
                val keycloakBaseUri: String,
                val keycloakClientId: String,
        ) {

            /**
             * Only the fields listed here reach the view model. The secret, Firebase API key,
             * backend and frontend URLs, app ids and Keycloak token and logout URIs stay in this
             * model. Each Keycloak ...Uri fills a ...Url field, and realm fills keycloakRealm.
             */
            fun toViewModel() = ViewModel.EnvConfig(
                    tenant = tenant,
                    env = env,
                    adminUrl = adminUrl,
                    loggingEnabled = loggingEnabled,
                    firebaseDynamicLinkUrl = firebaseDynamicLinkUrl,
                    firebaseDynamicLinkHost = firebaseDynamicLinkHost,
                    keycloakBaseUrl = keycloakBaseUri,
                    keycloakConfUrl = keycloakConfUri,
                    keycloakUserInfoUrl = keycloakUserInfoUri,
                    keycloakClientId = keycloakClientId,
                    keycloakRealm = realm
            )
        }
    }

}
