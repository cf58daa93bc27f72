/*
 * Turns a decoded section response into the app's Section model. The kotlinx decoder fills Section
 * and its nested Menu and Screen from JSON keys held in companion constants. toModel then
 * localizes the name, maps the device string to a platform list, and parses the content page and
 * status. It needs a menu, so a response without one cannot be converted.
 */
package es.dratetor.tiivii.core.layout.model.section

import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.modules.status.StatusModel
import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {
    @Serializable
    data class Section(
        @SerialName(MENU_PARAM) val menu: Menu?,
    ) {
        companion object {
            const val MENU_PARAM = "interfacemenus_id"
        }

        /**
         * Builds the model from the raw menu fields and the language code used for the name
         * lookup.
         */
        fun toModel(language: String): Model.Section {
            // Throws IllegalArgumentException when the menu key is missing or null, and lets the
            // lines below read menu without null checks.
            require(menu != null)
            // Looks up the translation stored under the "name" key for the language, and falls
            // back to the untranslated name when there are no translations or no match.
            val localizedName = menu.translations?.find(Menu.NAME_PARAM, language) ?: menu.name
            // "apps" gives every platform but WEB, while "all" and any unmatched string, such as
            // "Android" in another case, give all four platforms.
            val devices = when (menu.device) {
                "android" -> listOf(PlatformModel.Model.Platform.ANDROID)
                "all" -> listOf(
                    PlatformModel.Model.Platform.ANDROID,
                    PlatformModel.Model.Platform.ANDROID_TV,
                    PlatformModel.Model.Platform.WEB,
                    PlatformModel.Model.Platform.IOS
                )

                "ios" -> listOf(PlatformModel.Model.Platform.IOS)
                "web" -> listOf(PlatformModel.Model.Platform.WEB)
                "apps" -> listOf(
                    PlatformModel.Model.Platform.ANDROID,
                    PlatformModel.Model.Platform.ANDROID_TV,
                    PlatformModel.Model.Platform.IOS
                )
                "android-tv" -> listOf(PlatformModel.Model.Platform.ANDROID_TV)
                else -> listOf(
                    PlatformModel.Model.Platform.ANDROID,
                    PlatformModel.Model.Platform.ANDROID_TV,
                    PlatformModel.Model.Platform.WEB,
                    PlatformModel.Model.Platform.IOS
                )
            }
            // Parsed from the raw name, not the localized one, so the result does not depend on
            // the language.
            val sectionPage = Model.Section.ContentPage.parse(
                menu.name,
                menu.screenId?.id
            )
            val status = StatusModel.Model.Status.parse(menu.status)

            // id keeps the raw name while name carries the localized one; the raw name
            // stays stable across languages.
            return Model.Section(
                id = menu.name,
                iconId = menu.iconId,
                name = localizedName,
                screenId = menu.screenId?.id,
                contentPage = sectionPage,
                platforms = devices,
                status = status
            )
        }

        /**
         * name, icon, device and status have no default values, so the decoder needs them in the
         * JSON.
         */
        @Serializable
        data class Menu(
            @SerialName(NAME_PARAM) val name: String,
            @SerialName(ICON_ID_PARAM) val iconId: String,
            @SerialName(SCREEN_ID_PARAM) val screenId: Screen?,
            @SerialName(DEVICE_PARAM) val device: String,
            @SerialName(STATUS_PARAM) val status: String,

            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            @SerialName(TRANSLATIONS_PARAM)
            val translations: TranslationModel.ApiResponse.Translations?,
        ) {
            companion object {
                const val NAME_PARAM = "name"
                const val ICON_ID_PARAM = "icon"
                const val SCREEN_ID_PARAM = "screen"
                const val DEVICE_PARAM = "device"
                const val STATUS_PARAM = "status"
                const val TRANSLATIONS_PARAM = "translations"
            }

            @Serializable
            data class Screen(
                @SerialName(ID_PARAM) val id: Int,
            ) {
                companion object {
                    const val ID_PARAM = "id"
                }
            }
        }
    }

}
