/*
 * kotlinx.serialization wire classes for the layout config and its legal texts, each turned into
 * the app's Model or Footer classes by toModel(). LayoutConfig.toModel() is the entry point: it
 * rejects a language the config doesn't list, then maps legal, sponsors, sections and the style
 * tree (StyleConfig with its ButtonStyle and WidgetStyle values). Text fields are localised
 * through an optional translations block, falling back to LocalizedString.empty of the raw value.
 * Colours go through parseAlphaHexOrNull or parseAlphaHex, and the widget radius through
 * parseAsPixels.
 */
package es.dratetor.tiivii.core.layout.model.layoutconfig

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.profile.ProfileModel.Model.Profile
import es.dratetor.tiivii.core.translation.TranslationModel
import es.dratetor.tiivii.core.translation.TranslationModel.Model.LocalizedString
import es.dratetor.tiivii.footer.model.Footer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire models of the layout interfaces (GET sergio/{api}/interfaces, list under "data") and of the
 * legal texts (GET sergio/{api}/legal, list under "data").
 */
sealed class ApiResponse {
    /**
     * Fields without a default are required. A response missing api_base, languages, profile,
     * legal, guest_mode, menus or style fails to decode. A missing sponsors falls back to an empty
     * list, and missing URLs, label or translations fall back to null.
     */
    @Serializable
    data class LayoutConfig(
        @SerialName(API_BASE_PARAM) val apiBase: String,
        @SerialName(LANGUAGES_PARAM) val languages: List<String>,
        @SerialName(PROFILE_PARAM) val profile: String,
        @SerialName(LEGAL_PARAM) val legal: Legal,
        @SerialName(GUEST_MODE_PARAM) val isGuestModeAvailable: Boolean,
        @SerialName(SECTIONS_PARAM) val sections: List<es.dratetor.tiivii.core.layout.model.section.ApiResponse.Section>,
        @SerialName(SPONSORS_PARAM) val sponsors: List<Sponsor> = emptyList(),
        @SerialName(PRIVACY_STATEMENT_URL_PARAM) val privacyStatementUrl: String? = null,
        @SerialName(TERMS_AND_CONDITIONS_URL_PARAM) val termsAndConditionsUrl: String? = null,
        @SerialName(SUB_CONTENTS_LABEL_PARAM) val subContentsLabel: String? = null,
        @SerialName(STYLE_CONFIG_PARAM) val styleConfig: StyleConfig,

        @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
        @SerialName(TRANSLATIONS_PARAM)
        val translations: TranslationModel.ApiResponse.Translations? = null,
    ) {
        /**
         * Null when this config is not offered in [language]; sections get their names in it.
         */
        fun toModel(language: String): Model.LayoutConfig? {
            // The match is exact: with languages ["es", "gl"], toModel("en") and toModel("ES")
            // both return null.
            if (!languages.contains(language)) return null
            // Only the two URLs and the label go through the config's translations; each section
            // is localised by its own toModel with the language string.
            return Model.LayoutConfig(
                apiBase = apiBase,
                legal = legal.toModel(),
                isGuestModeAvailable = isGuestModeAvailable,
                sections = sections.map { it.toModel(language) },
                sponsors = sponsors.map { it.toModel() },
                profile = Profile.parse(profile),
                privacyStatementUrl = privacyStatementUrl?.localized(PRIVACY_STATEMENT_URL_PARAM),
                termsAndConditionsUrl = termsAndConditionsUrl?.localized(TERMS_AND_CONDITIONS_URL_PARAM),
                styleConfig = styleConfig.toModel(),
                subContentsLabel = subContentsLabel?.localized(SUB_CONTENTS_LABEL_PARAM),
            )
        }

        /**
         * Translations are looked up under the field's own JSON key, such as
         * "privacy_statement_url". When translations is null or getAll returns null, the raw value
         * is wrapped by LocalizedString.empty.
         */
        private fun String.localized(key: String): LocalizedString =
            translations?.getAll(key, this) ?: LocalizedString.empty(this)

        /**
         * A wrapper with no toModel. The entries under "data" are Legal values, the same class
         * used for the config's own legal field.
         */
        @Serializable
        data class Legals(
            @SerialName(DATA_PARAM) val data: List<Legal>,
        ) {
            companion object {
                const val DATA_PARAM = "data"
            }
        }

        /**
         * Legal carries its own translations block, separate from the config's, so its text is
         * localised on its own.
         */
        @Serializable
        data class Legal(
            @SerialName(VERSION_PARAM) val version: Int,
            @SerialName(TEXT_PARAM) val text: String,

            @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
            @SerialName(TRANSLATIONS_PARAM)
            val translations: TranslationModel.ApiResponse.Translations? = null,
        ) {
            /**
             * The text is looked up under "text" in this entry's translations, with the raw text
             * as fallback. version passes through unchanged.
             */
            fun toModel(): Model.LayoutConfig.Legal = Model.LayoutConfig.Legal(
                version = version,
                text = translations?.getAll(TEXT_PARAM, text) ?: LocalizedString.empty(text),
            )

            companion object {
                const val VERSION_PARAM = "version"
                const val TEXT_PARAM = "text"
                // Same key as the config's TRANSLATIONS_PARAM, repeated here for Legal's own
                // annotation.
                const val TRANSLATIONS_PARAM = "translations"
            }
        }

        /**
         * image is private, so only its url leaves the class, through toModel.
         */
        @Serializable
        data class Sponsor(
            @SerialName(IMAGE_PARAM) private val image: es.dratetor.tiivii.core.image.ApiResponse.Image,
            @SerialName(COMPANY_URL_PARAM) val companyUrl: String? = null,
            @SerialName(COMPANY_NAME_PARAM) val companyName: String,
        ) {
            /**
             * The image is mapped as Image.Type.OTHER and reduced to its url. companyName is
             * required in JSON, while companyUrl may be absent.
             */
            fun toModel(): Footer.Model.Sponsor = Footer.Model.Sponsor(
                image = image.toModel(Image.Type.OTHER).url,
                companyUrl = companyUrl,
                companyName = companyName,
            )

            companion object {
                // The sponsor's image is nested under "image" and decoded with the shared image
                // wire class.
                const val IMAGE_PARAM = "image"
                const val COMPANY_URL_PARAM = "company_url"
                const val COMPANY_NAME_PARAM = "company_name"
            }
        }

        /**
         * Colours arrive as "#rrggbb" and get the opaque alpha byte appended; the border radius
         * arrives in pixels.
         */
        @Serializable
        data class StyleConfig(
            @SerialName(LOGO_PARAM) private val logo: es.dratetor.tiivii.core.image.ApiResponse.Image,
            @SerialName(TITLE_FONT_PARAM) val titleFont: String? = null,
            @SerialName(TITLE_COLOR_PARAM) val titleColor: String? = null,
            @SerialName(ROW_TITLE_FONT_PARAM) val rowTitleFont: String? = null,
            @SerialName(ROW_TITLE_COLOR_PARAM) val rowTitleColor: String? = null,
            @SerialName(TEXT_FONT_PARAM) val textFont: String? = null,
            @SerialName(TEXT_COLOR_PARAM) val textColor: String? = null,
            @SerialName(APP_COLOR_PARAM) val appColor: String? = null,
            @SerialName(HOVER_COLOR_PARAM) val hoverColor: String? = null,
            @SerialName(FOCUS_COLOR_PARAM) val focusColor: String? = null,
            @SerialName(BACKGROUND_COLOR_PARAM) val backgroundColor: String? = null,
            @SerialName(BACKGROUND_IMAGE_PARAM) private val backgroundImage: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
            @SerialName(ROW_TEXT_FONT_PARAM) val rowTextFont: String? = null,
            @SerialName(ROW_TEXT_COLOR_PARAM) val rowTextColor: String? = null,
            @SerialName(CATALOGUE_HEAD_BACKGROUND_COLOR_PARAM) val catalogueHeadBackgroundColor: String? = null,
            @SerialName(FOOTER_BACKGROUND_COLOR_PARAM) val footerBackgroundColor: String? = null,
            @SerialName(TAG_BACKGROUND_COLOR_PARAM) val tagBackgroundColor: String? = null,
            @SerialName(TAG_TEXT_COLOR_PARAM) val tagTextColor: String? = null,
            @SerialName(FILTER_TITLE_COLOR_PARAM) val filterTitleColor: String? = null,
            @SerialName(DEFAULT_BUTTON_PARAM) val defaultButtonStyle: ButtonStyle,
            @SerialName(HOVER_BUTTON_PARAM) val hoverButtonStyle: ButtonStyle,
            @SerialName(FOCUSED_BUTTON_PARAM) val focusedButtonStyle: ButtonStyle,
            @SerialName(FEATURED_WIDGET_PARAM) val featuredWidgetStyle: WidgetStyle,
            @SerialName(BANNER_WIDGET_PARAM) val bannerWidgetStyle: WidgetStyle,
            @SerialName(DETAIL_PAGE_BG_COLOR_PARAM) val detailPageBgColor: String? = null,
            @SerialName(DETAIL_PAGE_BG_IMAGE_PARAM) private val detailPageBgImage: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
            @SerialName(RANKING_CELL_COLOR_PARAM) val rankingCellColor: String? = null,
            @SerialName(RANKING_USER_BANNER_COLOR_PARAM) val rankingUserBannerColor: String? = null,
            @SerialName(LOGIN_BG_IMAGE_PARAM) private val loginBgImage: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
            @SerialName(LIVE_SECTION_ICON_PARAM) private val liveSectionIcon: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
        ) {
            // Each colour string goes through parseAlphaHexOrNull, and each font passes through
            // unchanged. Logo and live icon are mapped as OTHER, the three background images as
            // BACKGROUND. backgroundImage keeps only the url of the mapped image.
            // detailPageBgImage, loginBgImage and liveSectionIconUrl receive the whole mapped
            // image. A missing title_color gives titleColor null, but the three button styles and
            // two widget styles must be present in JSON.
            fun toModel(): Model.LayoutConfig.StyleConfig = Model.LayoutConfig.StyleConfig(
                logo = logo.toModel(Image.Type.OTHER),
                titleFont = titleFont,
                titleColor = titleColor.parseAlphaHexOrNull(),
                rowTitleFont = rowTitleFont,
                rowTitleColor = rowTitleColor.parseAlphaHexOrNull(),
                textFont = textFont,
                textColor = textColor.parseAlphaHexOrNull(),
                appColor = appColor.parseAlphaHexOrNull(),
                hoverColor = hoverColor.parseAlphaHexOrNull(),
                focusColor = focusColor.parseAlphaHexOrNull(),
                backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                backgroundImage = backgroundImage?.toModel(Image.Type.BACKGROUND)?.url,
                rowTextFont = rowTextFont,
                rowTextColor = rowTextColor.parseAlphaHexOrNull(),
                catalogueHeadBackgroundColor = catalogueHeadBackgroundColor.parseAlphaHexOrNull(),
                footerBackgroundColor = footerBackgroundColor.parseAlphaHexOrNull(),
                tagBackgroundColor = tagBackgroundColor.parseAlphaHexOrNull(),
                tagTextColor = tagTextColor.parseAlphaHexOrNull(),
                filterTitleColor = filterTitleColor.parseAlphaHexOrNull(),
                defaultButtonStyle = defaultButtonStyle.toModel(),
                hoverButtonStyle = hoverButtonStyle.toModel(),
                focusedButtonStyle = focusedButtonStyle.toModel(),
                featuredWidgetStyle = featuredWidgetStyle.toModel(),
                bannerWidgetStyle = bannerWidgetStyle.toModel(),
                detailPageBgColor = detailPageBgColor.parseAlphaHexOrNull(),
                detailPageBgImage = detailPageBgImage?.toModel(Image.Type.BACKGROUND),
                rankingCellColor = rankingCellColor.parseAlphaHexOrNull(),
                rankingUserBannerColor = rankingUserBannerColor.parseAlphaHexOrNull(),
                loginBgImage = loginBgImage?.toModel(Image.Type.BACKGROUND),
                liveSectionIconUrl = liveSectionIcon?.toModel(Image.Type.OTHER),
            )

            // Every button field is optional, so an empty object {} decodes.
            @Serializable
            data class ButtonStyle(
                @SerialName(COLOR_PARAM) val color: String? = null,
                @SerialName(BORDER_COLOR_PARAM) val borderColor: String? = null,
                @SerialName(TEXT_COLOR_PARAM) val textColor: String? = null,
            ) {
                // textColor goes through parseAlphaHex, not the OrNull variant used for color and
                // borderColor.
                fun toModel(): Model.LayoutConfig.StyleConfig.ButtonStyle =
                    Model.LayoutConfig.StyleConfig.ButtonStyle(
                        color = color.parseAlphaHexOrNull(),
                        borderColor = borderColor.parseAlphaHexOrNull(),
                        textColor = textColor.parseAlphaHex(),
                    )

                companion object {
                    const val COLOR_PARAM = "color"
                    const val BORDER_COLOR_PARAM = "border_color"
                    const val TEXT_COLOR_PARAM = "text_color"
                }
            }

            // A missing border_radius decodes as 0 before parseAsPixels converts it.
            @Serializable
            data class WidgetStyle(
                @SerialName(TITLE_COLOR_PARAM) val titleColor: String? = null,
                @SerialName(TEXT_COLOR_PARAM) val textColor: String? = null,
                @SerialName(BACKGROUND_COLOR_PARAM) val backgroundColor: String? = null,
                @SerialName(IMAGE_COLOR_PARAM) val imageColor: String? = null,
                @SerialName(BORDER_RADIUS_PARAM) val borderRadius: Int = 0,
            ) {
                /**
                 * borderRadius is an Int on the wire, so a fractional radius such as 8.5 fails to
                 * decode the whole config.
                 */
                fun toModel(): Model.LayoutConfig.StyleConfig.WidgetStyle =
                    Model.LayoutConfig.StyleConfig.WidgetStyle(
                        titleColor = titleColor.parseAlphaHexOrNull(),
                        textColor = textColor.parseAlphaHexOrNull(),
                        backgroundColor = backgroundColor.parseAlphaHexOrNull(),
                        imageColor = imageColor.parseAlphaHexOrNull(),
                        borderRadius = borderRadius.parseAsPixels(),
                    )

                /**
                 * Keys of a widget style object, shared by the featured and banner widgets.
                 */
                companion object {
                    const val TITLE_COLOR_PARAM = "title_color"
                    const val TEXT_COLOR_PARAM = "text_color"
                    const val BACKGROUND_COLOR_PARAM = "background_color"
                    const val IMAGE_COLOR_PARAM = "image_color"
                    const val BORDER_RADIUS_PARAM = "border_radius"
                }
            }

            // Keys of the style object. TITLE_COLOR_PARAM, TEXT_COLOR_PARAM and
            // BACKGROUND_COLOR_PARAM also exist in the nested companions with the same strings. So
            // whichever one an annotation resolves to, the JSON key is the same.
            companion object {
                const val LOGO_PARAM = "logo"
                const val TITLE_FONT_PARAM = "title_font"
                const val TITLE_COLOR_PARAM = "title_color"
                const val ROW_TITLE_FONT_PARAM = "row_title_font"
                const val ROW_TITLE_COLOR_PARAM = "row_title_color"
                const val TEXT_FONT_PARAM = "text_font"
                const val TEXT_COLOR_PARAM = "text_color"
                const val APP_COLOR_PARAM = "app_color"
                const val HOVER_COLOR_PARAM = "hover_color"
                const val FOCUS_COLOR_PARAM = "focus_color"
                const val BACKGROUND_COLOR_PARAM = "background_color"
                const val BACKGROUND_IMAGE_PARAM = "background_image"
                const val ROW_TEXT_FONT_PARAM = "row_text_font"
                const val ROW_TEXT_COLOR_PARAM = "row_text_color"
                const val CATALOGUE_HEAD_BACKGROUND_COLOR_PARAM = "catalogue_head_background_color"
                const val FOOTER_BACKGROUND_COLOR_PARAM = "footer_background_color"
                const val TAG_BACKGROUND_COLOR_PARAM = "tag_background_color"
                const val TAG_TEXT_COLOR_PARAM = "tag_text_color"
                const val FILTER_TITLE_COLOR_PARAM = "filter_title_color"
                const val DEFAULT_BUTTON_PARAM = "default_button"
                const val HOVER_BUTTON_PARAM = "hover_button"
                const val FOCUSED_BUTTON_PARAM = "focused_button"
                const val FEATURED_WIDGET_PARAM = "featured_widget"
                const val BANNER_WIDGET_PARAM = "banner_widget"
                const val DETAIL_PAGE_BG_COLOR_PARAM = "detail_page_bg_color"
                const val DETAIL_PAGE_BG_IMAGE_PARAM = "detail_page_bg_image"
                const val RANKING_CELL_COLOR_PARAM = "ranking_cell_color"
                const val RANKING_USER_BANNER_COLOR_PARAM = "ranking_user_banner_color"
                const val LOGIN_BG_IMAGE_PARAM = "login_bg_image"
                const val LIVE_SECTION_ICON_PARAM = "live_section_icon"
            }
        }

        companion object {
            const val API_BASE_PARAM = "api_base"
            const val LANGUAGES_PARAM = "languages"
            /**
             * profile arrives as a plain string and becomes a Profile through Profile.parse during
             * toModel.
             */
            const val PROFILE_PARAM = "profile"
            const val LEGAL_PARAM = "legal"
            /**
             * isGuestModeAvailable is read from "guest_mode".
             */
            const val GUEST_MODE_PARAM = "guest_mode"
            /**
             * Sections are read from the JSON key "menus", not "sections".
             */
            const val SECTIONS_PARAM = "menus"
            /**
             * When sponsors is missing, the mapped config gets an empty sponsor list.
             */
            const val SPONSORS_PARAM = "sponsors"
            const val PRIVACY_STATEMENT_URL_PARAM = "privacy_statement_url"
            const val TERMS_AND_CONDITIONS_URL_PARAM = "terms_and_conditions_url"
            const val SUB_CONTENTS_LABEL_PARAM = "sub_contents_label"
            /**
             * The style block comes from the key "style" and is required.
             */
            const val STYLE_CONFIG_PARAM = "style"
            const val TRANSLATIONS_PARAM = "translations"
        }
    }
}
