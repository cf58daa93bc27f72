package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.Serializable

class ConfigModel {

    abstract class Json {
        /**
         * Environment configuration, holding the Android build settings
         * for the mobile and tv targets.
         */
        @Serializable
        class EnvConfig {
            @Serializable
            data class AndroidBuild(
                val mobile: AndroidFlavor,
                val tv: AndroidFlavor,
            ) {
                @Serializable
                data class AndroidFlavor(
                    val appName: String,
                    val appId: String,
                    val flavorName: String,
                    val appUrl: String?,
                ) {
                    /**
                     * Each constant equals a property name above, which kotlinx.serialization uses
                     * as the JSON key by default, so renaming either side breaks the match.
                     */
                    companion object {

                        // Parameters ---------------------------------------------------------------------------------------------------
                        const val APP_ID_PARAM = "appId"
                        const val APP_NAME_PARAM = "appName"
                        const val FLAVOR_NAME_PARAM = "flavorName"
                        const val APP_URL_PARAM = "appUrl"
                    }
                }
                /**
                 * These keys equal the mobile and tv property names, so renaming a property also
                 * changes the key to look up.
                 */
                companion object {

                    const val MOBILE_PARAM = "mobile"
                    const val TV_PARAM = "tv"
                }
            }
        }
    }
}
