package es.dratetor.tiivii.core.modules.share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request data class used to generate short links.
 *
 * @property dynamicLink The dynamic link to be shortened.
 *
 * @see [DynamicLink]
 */
@Serializable
internal data class ShortLinkApiRequest(
  @SerialName(DYNAMIC_LINK_KEY) val dynamicLink: DynamicLink
) {

  companion object {
    const val DYNAMIC_LINK_KEY = "dynamicLinkInfo"
  }

  /**
   * Dynamic link data.
   *
   * @property domainUriPrefix The prefix of the dynamic link.
   * @property link The actual link that will be handled by the app.
   * @property androidInfo The information needed by the server to build the dynamic link for
   *   Android.
   * @property iosInfo The information needed by the server to build the dynamic link for iOS.
   * @property socialInfo The optional social information of the link.
   *
   * @see [AndroidInfo]
   * @see [IosInfo]
   * @see [SocialInfo]
   */
  @Serializable
  internal data class DynamicLink(
    val domainUriPrefix: String,
    val link: String,
    val androidInfo: AndroidInfo,
    val iosInfo: IosInfo,
    @SerialName(SOCIAL_INFO_KEY) val socialInfo: SocialInfo? = null
  ) {

    companion object {
      const val DOMAIN_URI_PREFIX_KEY = "domainUriPrefix"
      const val LINK_KEY = "link"
      const val ANDROID_INFO_KEY = "androidInfo"
      const val IOS_INFO_KEY = "iosInfo"
      /**
       * This differs from the property name socialInfo. A null socialInfo is left out of the
       * output unless the Json instance encodes defaults.
       */
      const val SOCIAL_INFO_KEY = "socialMetaTagInfo"
    }

    /**
     * Android information needed by the server to build the dynamic link.
     *
     * @property androidPackageName The Android application identifier.
     * @property androidFallbackLink The optional alternative link used on Android.
     */
    @Serializable
    internal data class AndroidInfo(
      val androidPackageName: String,
      val androidFallbackLink: String? = null
    ) {
      companion object {
        const val ANDROID_PACKAGE_NAME_KEY = "androidPackageName"
        const val ANDROID_FALLBACK_LINK_KEY = "androidFallbackLink"
      }
    }

    /**
     * iOS information needed to build the dynamic link.
     *
     * @property iosBundleId The iOS bundle identifier.
     * @property iosIpadBundleId The bundle ID of the iOS app to use on iPads to handle the
     *   dynamic link.
     * @property iosFallbackLink The optional alternative link used on iOS.
     * @property iosAppStoreId The app ID of the iOS app on the App Store.
     */
    @Serializable
    internal data class IosInfo(
      val iosBundleId: String,
      val iosIpadBundleId: String,
      val iosFallbackLink: String? = null,
      val iosAppStoreId: String
    ) {
      companion object {
        const val IOS_BUNDLE_ID_KEY = "iosBundleId"
        const val IOS_IPAD_BUNDLE_ID_KEY = "iosIpadBundleId"
        const val IOS_FALLBACK_LINK_KEY = "iosFallbackLink"
        const val IOS_APP_STORE_ID_KEY = "iosAppStoreId"
      }
    }

    /**
     * Optional social information shown when the link is shared in a social setting.
     *
     * @property title The title of the dynamic link shown in a social setting.
     * @property description The description of the dynamic link shown in a social setting.
     * @property imageLink An image url for the dynamic link shown in a social setting.
     */
    @Serializable
    internal data class SocialInfo(
      @SerialName(SOCIAL_TITLE_KEY) val title: String,
      @SerialName(SOCIAL_DESCRIPTION_KEY) val description: String,
      @SerialName(IMAGE_LINK_KEY) val imageLink: String?
    ) {
      /**
       * These keys add the social prefix that the short property names drop. imageLink has no
       * default, so callers must always pass it, even as null.
       */
      companion object {
        const val SOCIAL_TITLE_KEY = "socialTitle"
        const val SOCIAL_DESCRIPTION_KEY = "socialDescription"
        const val IMAGE_LINK_KEY = "socialImageLink"
      }
    }
  }
}
