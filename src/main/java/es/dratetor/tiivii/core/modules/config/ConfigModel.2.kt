package es.dratetor.tiivii.core.modules.config

class ConfigModel {

    abstract class ViewModel {

        data class SupportConfig(
            val supportEmail: String?,
            val faqUrl: String?,
            val tutorialUrl: String?,
            val showAppsUrls: Boolean
        )

        data class LegalConfig(
            val enabled: Boolean
        )

        data class GamificationConfig(
            val enabled: Boolean
        )

        data class UserConfig(
            val showAvatars: Boolean,
            val profileButtonPosition: ProfileButtonPosition
        ) {
            /**
             * Sealed with two object cases, so a when over it is exhaustive without else; adding a
             * case breaks those when expressions at compile time.
             */
            sealed class ProfileButtonPosition {
                object BottomBar : ProfileButtonPosition()
                object TopBar: ProfileButtonPosition()
            }
        }

        /**
         * Only adminUrl may be null; every other environment value must be given.
         */
        data class EnvConfig(
            val tenant: String,
            val env: String,
            val adminUrl: String?,
            val loggingEnabled: Boolean,
            val firebaseDynamicLinkUrl: String,
            val firebaseDynamicLinkHost: String,
            val keycloakConfUri: String,
            val keycloakUserInfoUri: String,
            val keycloakBaseUri: String,
            val keycloakRealm: String,
            val keycloakClientId: String
        )
    }

    sealed class Model

}
