package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.profile.ProfileModel
import kotlinx.serialization.Serializable

class ConfigModel {


    abstract class Json {

        /**
         * Every section is non-null with no default, so decoding fails with a missing-field error
         * unless the payload carries all six keys.
         */
        @Serializable
        data class CoreConfig(
            val signup: SignupConfig,
            val content: ContentConfig,
            val support: SupportConfig,
            val legal: LegalConfig,
            val gamification: GamificationConfig,
            val user: UserConfig,
        )  {
            /**
             * These strings equal the property names, which kotlinx.serialization uses as JSON
             * keys; renaming a property without updating its constant makes them disagree.
             */
            companion object {
                const val SIGNUP_PARAM = "signup"
                const val CONTENT_PARAM = "content"
                const val SUPPORT_PARAM = "support"
                const val LEGAL_PARAM = "legal"
                const val GAMIFICATION_PARAM = "gamification"
                const val USER_PARAM = "user"
            }

            /**
             * An exception from any section's conversion propagates, so no partial config is
             * built.
             */
            fun toModel(): Model.CoreConfig {
                return Model.CoreConfig(
                    signup = signup.toModel(),
                    content = content.toModel(),
                    support = support.toModel(),
                    legal = legal.toModel(),
                    gamification = gamification.toModel(),
                    user = user.toModel()
                )
            }
        }

        @Serializable
        data class SignupConfig(
            val mode: Mode,
            val availableProfiles: List<String>,
            val defaultProfile: String,
            val defaultLanguage: String,
            val availableLanguages: List<String>,
            val enableOnBoarding: Boolean,
            val startAsGuest: Boolean
        ) {
            companion object {
                const val MODE_PARAM = "mode"
                const val PROFILES_PARAM = "availableProfiles"
                const val DEFAULT_PROFILE_PARAM = "defaultProfile"
                const val DEFAULT_LANGUAGE_PARAM = "defaultLanguage"
                const val AVAILABLE_LANGUAGES_PARAM = "availableLanguages"
                const val ENABLE_ON_BOARDING_PARAM = "enableOnBoarding"
                const val START_AS_GUEST_PARAM = "startAsGuest"
            }

            /**
             * Each available profile and the default profile go through Profile.parse separately;
             * languages pass through unchanged, so the default language is not checked against the
             * available list.
             */
            fun toModel(): Model.SignupConfig {
                return Model.SignupConfig(
                    mode = Model.SignupConfig.Mode.parse(mode),
                    availableProfiles = availableProfiles.map { ProfileModel.Model.Profile.parse(it) },
                        defaultProfile = ProfileModel.Model.Profile.parse(defaultProfile),
                        defaultLanguage = defaultLanguage,
                    availableLanguages = availableLanguages,
                    enableOnBoarding = enableOnBoarding,
                    startAsGuest = startAsGuest
                )
            }
        }
    }

}
