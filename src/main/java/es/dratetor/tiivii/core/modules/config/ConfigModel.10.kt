package es.dratetor.tiivii.core.modules.config

class ConfigModel {
    abstract class Json {
        /**
         * Only adminUrl has a default, so it alone may be absent; any other missing key makes
         * decoding fail.
         */
        @kotlinx.serialization.Serializable
        data class EnvConfig(
            val name: String,
            val realm: String,
            val apiName: String,
            val backendUrl: String,
            val frontendUrl: String,
            val adminUrl: String? = null,
            val secret: String,
            val loggingEnabled: Boolean,
            val firebaseDynamicLinkUrl: String,
            val firebaseDynamicLinkHost: String,
            val firebaseApiKey: String,
            val confKeycloakUri: String,
            val tokenKeycloakUri: String,
            val userInfoKeycloakUri: String,
            val logoutKeycloakUri: String,
            val baseKeycloakUri: String,
            val webClientId: String,
        ) {
            /**
             * appUrl is nullable without a default, so under default Json settings its key must
             * still appear, even as null.
             */
            @kotlinx.serialization.Serializable
            data class IosBuild(
                val appName: String,
                val appId: String,
                val bundleId: String,
                val appUrl: String?,
            ) {
                /**
                 * These strings equal the IosBuild property names; rename both together.
                 */
                companion object {
                    const val APP_NAME_PARAM = "appName"
                    const val APP_ID_PARAM = "appId"
                    const val BUNDLE_ID_PARAM = "bundleId"
                    const val APP_URL_PARAM = "appUrl"
                }
            }
        }
    }
}
