package es.dratetor.tiivii.core.modules.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ConfigModel {
    /**
     * Abstract with no members of its own, so it only groups the wire classes.
     */
    abstract class Json {
        /**
         * No property has a default, so decoding fails when any of these keys is absent.
         */
        @Serializable
        data class PlatformEnableMap(
            @SerialName(WEB_PARAM)
            val web: Boolean,
            @SerialName(ANDROID_PARAM)
            val android: Boolean,
            @SerialName(ANDROID_TV_PARAM)
            val androidTv: Boolean,
            @SerialName(IOS_PARAM)
            val ios: Boolean
        ) {
            fun toModel() = Model.PlatformEnableMap(web, android, androidTv, ios)

            /**
             * These strings are the JSON keys. Changing one changes the wire format, while
             * renaming a property does not.
             */
            companion object {
                const val WEB_PARAM = "web"
                const val ANDROID_PARAM = "android"
                const val ANDROID_TV_PARAM = "androidTv"
                const val IOS_PARAM = "ios"
            }
        }

        @Serializable
        data class UserConfig(
            @SerialName(SHOW_AVATARS_PARAM)
            val showAvatars: PlatformEnableMap,
            @SerialName(PROFILE_BUTTON_POSITION_PARAM)
            val profileButtonPosition: String
        ) {
            /**
             * profileButtonPosition is passed on as a raw string, unchecked.
             */
            fun toModel() = Model.UserConfig(
                showAvatars.toModel(),
                profileButtonPosition
            )

            companion object {
                const val SHOW_AVATARS_PARAM = "showAvatars"
                const val PROFILE_BUTTON_POSITION_PARAM = "profileButtonPosition"
            }
        }

        @Serializable
        data class GamificationConfig(
            @SerialName(ENABLED_PARAM)
            val enabled: Boolean
        ) {
            fun toModel() = Model.GamificationConfig(
                enabled
            )

            companion object {
                const val ENABLED_PARAM = "enabled"
            }
        }
    }
}
