/*
 * Holds the layout configuration that drives the app's screens. LayoutConfig bundles the API base,
 * legal text, guest-mode flag, sections, sponsors, profile, optional localized links and a
 * StyleConfig. StyleConfig carries fonts, colors and images as raw strings and Image values, with
 * nested ButtonStyle and WidgetStyle groups. Its toViewModel method is the path from this model to
 * the view layer: it flattens those nested groups into one ViewModel.StyleConfig and reduces
 * optional images to their URLs.
 */
package es.dratetor.tiivii.core.layout.model.layoutconfig

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.layout.model.section.Model.Section
import es.dratetor.tiivii.core.profile.ProfileModel.Model.Profile
import es.dratetor.tiivii.core.translation.TranslationModel.Model.LocalizedString
import es.dratetor.tiivii.footer.model.Footer.Model.Sponsor

/**
 * Being sealed, this type can only be subclassed within the same module and package, and here it
 * groups the layout configuration types under one name.
 */
sealed class Model {
    /**
     * legal, profile and styleConfig are required, while the two URL fields and subContentsLabel
     * may be null when not configured. The sections and sponsors lists are non-null but may be
     * empty.
     */
    data class LayoutConfig(
        val apiBase: String,
        val legal: Legal,
        val isGuestModeAvailable: Boolean,
        val sections: List<Section>,
        val sponsors: List<Sponsor>,
        val profile: Profile,
        val privacyStatementUrl: LocalizedString?,
        val termsAndConditionsUrl: LocalizedString?,
        val styleConfig: StyleConfig,
        val subContentsLabel: LocalizedString?,
    ) {
        /**
         * Pairs a numeric version with localized legal text, and neither may be null.
         */
        data class Legal(
            val version: Int,
            val text: LocalizedString,
        )
        /**
         * Colors and fonts are kept as plain strings and are passed on unchanged, with no parsing
         * or validation. backgroundImage is the only constructor parameter with a default, so a
         * caller that omits it must name every later argument. In toViewModel, optional images
         * become their url through a safe call, so a null loginBgImage yields a null loginBgImage
         * string. The non-null logo goes through its own toViewModel. Nested styles are spread
         * into prefixed fields: for example, hoverButtonStyle.textColor becomes
         * hoverButtonTextColor and bannerWidgetStyle.borderRadius becomes
         * bannerWidgetBorderRadius.
         */
        data class StyleConfig(
            val logo: Image,
            val titleFont: String?,
            val titleColor: String?,
            val rowTitleFont: String?,
            val rowTitleColor: String?,
            val textFont: String?,
            val textColor: String?,
            val appColor: String?,
            val hoverColor: String?,
            val focusColor: String?,
            val backgroundColor: String?,
            val backgroundImage: String? = null,
            val rowTextFont: String?,
            val rowTextColor: String?,
            val catalogueHeadBackgroundColor: String?,
            val footerBackgroundColor: String?,
            val tagBackgroundColor: String?,
            val tagTextColor: String?,
            val filterTitleColor: String?,
            val defaultButtonStyle: ButtonStyle,
            val hoverButtonStyle: ButtonStyle,
            val focusedButtonStyle: ButtonStyle,
            val featuredWidgetStyle: WidgetStyle,
            val bannerWidgetStyle: WidgetStyle,
            val detailPageBgColor: String?,
            val detailPageBgImage: Image?,
            val rankingCellColor: String?,
            val rankingUserBannerColor: String?,
            val loginBgImage: Image?,
            val liveSectionIconUrl: Image?,
        ) {
            /**
             * Converts this StyleConfig to a ViewModel.StyleConfig.
             */
            fun toViewModel(): ViewModel.StyleConfig = ViewModel.StyleConfig(
                logo = this.logo.toViewModel(),
                loginBgImage = this.loginBgImage?.url,
                titleFont = this.titleFont,
                titleColor = this.titleColor,
                textFont = this.textFont,
                textColor = this.textColor,
                // Default styles
                appColor = this.appColor,
                hoverColor = this.hoverColor,
                focusColor = this.focusColor,
                backgroundColor = this.backgroundColor,
                backgroundImage = this.backgroundImage,
                tagBackgroundColor = this.tagBackgroundColor,
                tagTextColor = this.tagTextColor,
                filterTitleColor = this.filterTitleColor,
                // Default button
                defaultButtonColor = this.defaultButtonStyle.color,
                defaultButtonBorderColor = this.defaultButtonStyle.borderColor,
                defaultButtonTextColor = this.defaultButtonStyle.textColor,

                // Hover button
                hoverButtonColor = this.hoverButtonStyle.color,
                hoverButtonBorderColor = this.hoverButtonStyle.borderColor,
                hoverButtonTextColor = this.hoverButtonStyle.textColor,

                // Focused button
                focusedButtonColor = this.focusedButtonStyle.color,
                focusedButtonBorderColor = this.focusedButtonStyle.borderColor,
                focusedButtonTextColor = this.focusedButtonStyle.textColor,

                // Rows
                rowTitleFont = this.rowTitleFont,
                rowTitleColor = this.rowTitleColor,
                rowTextFont = this.rowTextFont,
                rowTextColor = this.rowTextColor,

                // Featured application
                featuredWidgetTitleColor = this.featuredWidgetStyle.titleColor,
                featuredWidgetTextColor = this.featuredWidgetStyle.textColor,
                featuredWidgetBgColor = this.featuredWidgetStyle.backgroundColor,

                // PromotedBanner
                bannerWidgetTitleColor = this.bannerWidgetStyle.titleColor,
                bannerWidgetTextColor = this.bannerWidgetStyle.textColor,
                bannerWidgetBgColor = this.bannerWidgetStyle.backgroundColor,
                bannerWidgetImageColor = this.bannerWidgetStyle.imageColor,
                bannerWidgetBorderRadius = this.bannerWidgetStyle.borderRadius,

                // Catalogue
                catalogueHeadBackgroundColor = this.catalogueHeadBackgroundColor,

                // Footer
                footerBackgroundColor = this.footerBackgroundColor,

                // Detail page styles
                detailPageBgColor = this.detailPageBgColor,
                detailPageBgImage = this.detailPageBgImage?.url,
                rankingCellColor = this.rankingCellColor,
                rankingUserBannerColor = this.rankingUserBannerColor,
                liveSectionIconUrl = this.liveSectionIconUrl?.url
            )

            /**
             * The colors for one button state. textColor is non-null, so each state always
             * supplies a text color, while the fill and border colors may be absent.
             */
            data class ButtonStyle(
                val color: String?,
                val borderColor: String?,
                val textColor: String,
            )

            /**
             * The colors and corner radius for a widget. borderRadius is a required String rather
             * than a number, and it is copied as is; the color fields are optional.
             */
            data class WidgetStyle(
                val titleColor: String?,
                val textColor: String?,
                val backgroundColor: String?,
                val imageColor: String?,
                val borderRadius: String
            )
        }
    }
}
