/*
 * Holds a layout's UI style settings (logo, colours, fonts, background images and button states)
 * as one immutable record, StyleConfig, nested in ViewModel. Each colour, font or image value is
 * kept as a raw string and is neither parsed nor checked here. Only logo, defaultButtonTextColor
 * and bannerWidgetBorderRadius must be supplied; every other field is nullable, and null marks a
 * missing setting.
 */
package es.dratetor.tiivii.core.layout.model.layoutconfig

import es.dratetor.tiivii.core.image.ViewModel.Image

/**
 * StyleConfig is declared inside this sealed class but does not extend it. Code refers to it as
 * ViewModel.StyleConfig, and a when over ViewModel subtypes never matches it.
 */
sealed class ViewModel {
    /**
     * Data class to contain UI style configuration data.
     * */
    data class StyleConfig(
        val logo: Image,
        val loginBgImage: String?,
        val titleFont: String?,
        val titleColor: String?,
        val textFont: String?,
        val textColor: String?,
        val appColor: String?,
        val hoverColor: String?,
        val focusColor: String?,
        val backgroundColor: String?,
        val backgroundImage: String?,
        val tagBackgroundColor: String?,
        val tagTextColor: String?,
        val filterTitleColor: String?,
        val liveSectionIconUrl: String?,
        val defaultButtonColor: String?,
        val defaultButtonBorderColor: String?,
        val defaultButtonTextColor: String,
        val hoverButtonColor: String?,
        val hoverButtonBorderColor: String?,
        val hoverButtonTextColor: String?,
        val focusedButtonColor: String?,
        val focusedButtonBorderColor: String?,
        val focusedButtonTextColor: String?,
        val rowTitleFont: String?,
        val rowTitleColor: String?,
        val rowTextFont: String?,
        val rowTextColor: String?,
        val featuredWidgetTitleColor: String?,
        val featuredWidgetTextColor: String?,
        val featuredWidgetBgColor: String?,
        val bannerWidgetTitleColor: String?,
        val bannerWidgetTextColor: String?,
        val bannerWidgetBgColor: String?,
        val bannerWidgetImageColor: String?,
        val bannerWidgetBorderRadius: String,
        val catalogueHeadBackgroundColor: String?,
        val footerBackgroundColor: String?,
        val detailPageBgColor: String?,
        val detailPageBgImage: String?,
        val rankingCellColor: String?,
        val rankingUserBannerColor: String?,
    )
}
