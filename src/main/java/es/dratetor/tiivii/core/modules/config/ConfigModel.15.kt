package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.Serializable

class ConfigModel {

    sealed class Json {

        /**
         * Decoding fails when showAppUrls is absent because it has no default; the three other
         * fields become null instead.
         */
        @Serializable
        data class SupportConfig(
            val supportEmail: String? = null,
            val faqUrl: String? = null,
            val tutorialUrl: String? = null,
            val showAppUrls: Boolean,
        ) {
            fun toModel() = Model.SupportConfig(
                supportEmail = supportEmail,
                faqUrl = faqUrl,
                tutorialUrl = tutorialUrl,
                showAppUrls = showAppUrls,
            )

            /**
             * Each constant repeats its property's name, which kotlinx.serialization uses as the
             * key.
             */
            companion object {
                const val SUPPORT_EMAIL_PARAM = "supportEmail"
                const val FAQ_URL_PARAM = "faqUrl"
                const val TUTORIAL_URL_PARAM = "tutorialUrl"
                const val SHOW_APP_URLS_PARAM = "showAppUrls"
            }
        }

        @Serializable
        data class LegalConfig(
            val enabled: Boolean,
        ) {
            fun toModel() = Model.LegalConfig(enabled)

            companion object {
                const val ENABLED_PARAM = "enabled"
            }
        }
    }
}
