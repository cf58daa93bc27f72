/*
 * Holds the build-time configuration for one tenant as constants: the tenant and environment names
 * plus two JSON documents kept as raw strings. CORE_CONFIG carries feature and display settings
 * grouped under signup, content, support, legal, user and gamification. ENV_CONFIG carries
 * per-environment backend and login endpoints and per-platform build settings. The object has no
 * state or methods; other code reads the strings and parses them, so any edit must keep each
 * string valid JSON with its quotes escaped.
 */
package es.dratetor.tiivii.core

/**
 * The JSON documents are single literals far past the line-length limit, so that lint check is
 * silenced for the whole object.
 */
@Suppress("MaxLineLength")
object AppPackage {
  /**
   * Equals the top-level tenant field and the realm and apiName of both environment entries in
   * ENV_CONFIG; change them together to keep them matching.
   */
  const val TENANT = "andromeda"
  /**
   * Equals the name of the second envs entry in ENV_CONFIG; the other entry is named pre, so a
   * value that matches neither names no environment listed there.
   */
  const val ENV = "pro"
  /**
   * Some settings are keyed per platform (web, android, androidTv, ios), and fields such as
   * supportEmail hold JSON null, so a parser must accept nullable fields here.
   */
  const val CORE_CONFIG = "{\"signup\":{\"mode\":{\"id\":\"simple\",\"defaultBirthday\":\"1800-01-01\"},\"availableProfiles\":[\"adult\"],\"defaultProfile\":\"adult\",\"defaultLanguage\":\"en\",\"availableLanguages\":[\"en\",\"es\",\"jp\"],\"enableOnBoarding\":false,\"startAsGuest\":false},\"content\":{\"interestFilterEnabled\":false,\"containerFilterEnabled\":true,\"productBuyoutEnabled\":false,\"orders\":[\"most_recent_first\",\"most_popular\",\"highest_score\",\"title_alphabetical\",\"title_alphabetical_reversed\"],\"enableComments\":false,\"enableRatings\":false,\"enableReports\":false,\"showContentTypeIcons\":false,\"detailImageType\":{\"web\":\"background\",\"android\":\"poster\",\"androidTv\":\"background\",\"ios\":\"poster\"},\"defaultImageQuality\":90,\"showAuthor\":false,\"showPublishDate\":false,\"contentFilter\":\"none\",\"showSeasonButton\":false,\"refreshUserValuesOnContentLoad\":\"never\",\"shuffleRelatedContent\":true,\"showSplashVideo\":true},\"support\":{\"supportEmail\":null,\"faqUrl\":null,\"tutorialUrl\":\"https://music-channel.example/tutorials\",\"showAppUrls\":true},\"legal\":{\"enabled\":false},\"user\":{\"showAvatars\":{\"web\":true,\"android\":true,\"androidTv\":true,\"ios\":false},\"profileButtonPosition\":\"bottom-bar\"},\"gamification\":{\"enabled\":false}}"
  /**
   * Each envs entry lists the same keys, including OpenID Connect discovery, token, userinfo and
   * logout URIs and the web and app client ids; the android section repeats SDK levels for the
   * mobile and tv flavors, whose minSdkVersion differ, 21 versus 22.
   */
  const val ENV_CONFIG = "{\"tenant\":\"andromeda\",\"core\":{\"projectGroup\":\"es.dratetor.tiivii\",\"envs\":[{\"name\":\"pre\",\"realm\":\"andromeda\",\"apiName\":\"andromeda\",\"backendUrl\":\"https://streamer-cdn-pre.ott-platform.example/v1\",\"frontendUrl\":\"https://frontend-pre.ott-platform.example\",\"secret\":\"<API_SECRET>\",\"loggingEnabled\":true,\"firebaseDynamicLinkUrl\":\"https://links-pre.music-channel.example\",\"firebaseDynamicLinkHost\":\"com.andromeda\",\"firebaseApiKey\":\"<FIREBASE_API_KEY_PRE>\",\"baseKeycloakUri\":\"https://auth-pre.ott-platform.example/auth/\",\"confKeycloakUri\":\"https://auth-pre.ott-platform.example/auth/realms/andromeda/.well-known/openid-configuration\",\"tokenKeycloakUri\":\"https://auth-pre.ott-platform.example/auth/realms/andromeda/protocol/openid-connect/token\",\"userInfoKeycloakUri\":\"https://auth-pre.ott-platform.example/auth/realms/andromeda/protocol/openid-connect/userinfo\",\"logoutKeycloakUri\":\"https://auth-pre.ott-platform.example/auth/realms/andromeda/protocol/openid-connect/logout\",\"webClientId\":\"default-web\",\"appClientId\":\"default-app\"},{\"name\":\"pro\",\"realm\":\"andromeda\",\"apiName\":\"andromeda\",\"backendUrl\":\"https://streamer-cdn.ott-platform.example/v1\",\"frontendUrl\":\"https://watch.music-channel.example\",\"secret\":\"<API_SECRET>\",\"loggingEnabled\":false,\"firebaseDynamicLinkUrl\":\"https://links.music-channel.example\",\"firebaseDynamicLinkHost\":\"com.andromeda\",\"firebaseApiKey\":\"<FIREBASE_API_KEY>\",\"baseKeycloakUri\":\"https://watch.music-channel.example/auth/\",\"confKeycloakUri\":\"https://watch.music-channel.example/auth/realms/andromeda/.well-known/openid-configuration\",\"tokenKeycloakUri\":\"https://watch.music-channel.example/auth/realms/andromeda/protocol/openid-connect/token\",\"userInfoKeycloakUri\":\"https://watch.music-channel.example/auth/realms/andromeda/protocol/openid-connect/userinfo\",\"logoutKeycloakUri\":\"https://watch.music-channel.example/auth/realms/andromeda/protocol/openid-connect/logout\",\"webClientId\":\"default-web\",\"appClientId\":\"default-app\"}],\"android\":{\"compileSdkVersion\":31,\"minSdkVersion\":21,\"targetSdkVersion\":31},\"web\":{\"jsModuleKind\":\"umd\",\"output\":{\"targetDir\":\"/web/app/public/modules/core\",\"jsFileName\":\"core.js\",\"libraryName\":\"core\",\"moduleName\":\"core\"}},\"ios\":{\"frameworkName\":\"core\",\"podSummary\":\"Framework of the core shared codebase\",\"podHomepage\":\"https://git.vendor.example/ott/apps\",\"deploymentTarget\":\"12.1\"}},\"web\":{\"appName\":\"Music Channel\"},\"android\":{\"mobile\":{\"appName\":\"Music Channel\",\"appId\":\"es.dratetor.andromeda\",\"flavorName\":\"mobile\",\"compileSdkVersion\":31,\"minSdkVersion\":21,\"targetSdkVersion\":31,\"appUrl\":\"\"},\"tv\":{\"appName\":\"Music Channel\",\"appId\":\"es.dratetor.andromeda.tv\",\"flavorName\":\"tv\",\"compileSdkVersion\":31,\"minSdkVersion\":22,\"targetSdkVersion\":31,\"appUrl\":\"\"}},\"ios\":{\"appName\":\"Music Channel\",\"appId\":\"<APP_STORE_ID>\",\"bundleId\":\"com.example.musicchannel\",\"appUrl\":\"\",\"teamId\":\"<APPLE_TEAM_ID>\"}}"
}
