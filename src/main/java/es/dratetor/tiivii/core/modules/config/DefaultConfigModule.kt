/*
 * Supplies the core and environment configuration by decoding JSON text embedded in the class,
 * each on its first read, and caching the result in a nullable backing field. The core config is
 * decoded into its JSON type and mapped to the model. The env config is decoded from a whole build
 * description and mapped using the environment name pro. If the tiivii.server system property is
 * set, the env's server URLs are rebased onto it, and this happens only at that first decode. The
 * two properties are independent, so callers may read them in any order.
 */
package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.util.buildJson
import java.util.Locale
import kotlinx.serialization.decodeFromString

class DefaultConfigModule : ConfigModule {

    /**
     * Stays null until the first read of coreConfig; if decoding throws, it remains null and the
     * next read tries again.
     */
    private var coreConfigOrNull: ConfigModel.Model.CoreConfig? = null
    /**
     * Caches envConfig together with any server override, so changing tiivii.server after the
     * first read has no effect on this instance.
     */
    private var envConfigOrNull: ConfigModel.Model.EnvConfig? = null

    /**
     * Built once per module and shared by both decoders.
     */
    private val json = buildJson()

    override val coreConfig: ConfigModel.Model.CoreConfig
        get() {
            // Decodes only when nothing is cached, so every later read returns the same instance.
            if (coreConfigOrNull == null) {
                coreConfigOrNull = decodeCoreConfig()
            }

            // Non-null here because the branch above either assigned a value or threw.
            return coreConfigOrNull!!
        }

    override val envConfig: ConfigModel.Model.EnvConfig
        get() {
            if (envConfigOrNull == null) {
                envConfigOrNull = decodeEnvConfig()
            }

            return envConfigOrNull!!
        }

    /**
     * Parses the embedded literal as ConfigModel.Json.CoreConfig and converts it with toModel. A
     * literal that does not fit that type makes decodeFromString throw a SerializationException,
     * which propagates to whoever read coreConfig.
     */
    private fun decodeCoreConfig(): ConfigModel.Model.CoreConfig {
        // @formatter:off
        // spotless:off
        val jsonString = """{"signup":{"mode":{"id":"simple","defaultBirthday":"1800-01-01"},"availableProfiles":["adult"],"defaultProfile":"adult","defaultLanguage":"en","availableLanguages":["en","es","jp"],"enableOnBoarding":false,"startAsGuest":false},"content":{"interestFilterEnabled":false,"containerFilterEnabled":true,"productBuyoutEnabled":false,"orders":["most_recent_first","most_popular","highest_score","title_alphabetical","title_alphabetical_reversed"],"enableComments":false,"enableRatings":false,"enableReports":false,"showContentTypeIcons":false,"detailImageType":{"web":"background","android":"poster","androidTv":"background","ios":"poster"},"defaultImageQuality":90,"showAuthor":false,"showPublishDate":false,"contentFilter":"none","showSeasonButton":false,"refreshUserValuesOnContentLoad":"never","shuffleRelatedContent":true,"showSplashVideo":true},"support":{"supportEmail":null,"faqUrl":null,"tutorialUrl":"https://musicapp.example/tutorials","showAppUrls":true},"legal":{"enabled":false},"user":{"showAvatars":{"web":true,"android":true,"androidTv":true,"ios":false},"profileButtonPosition":"bottom-bar"},"gamification":{"enabled":false}}"""
        // spotless:on
        return json.decodeFromString<ConfigModel.Json.CoreConfig>(jsonString).toModel()
    }

    /**
     * Decodes the literal as a full ConfigModel.Json.Build, which lists several envs plus
     * per-platform build data, and maps it with envName pro. Lowercasing with Locale.ROOT yields
     * the same name whatever the default locale is.
     */
    private fun decodeEnvConfig(): ConfigModel.Model.EnvConfig {
        // @formatter:off
        // spotless:off
        val jsonString = """{"tenant":"andromeda","core":{"projectGroup":"es.dratetor.tiivii","envs":[{"name":"pre","realm":"andromeda","apiName":"andromeda","backendUrl":"https://streamer-cdn-pre.ott.streamhost.example/v1","frontendUrl":"https://andromeda-pre.streamhost.example","secret":"API_SECRET_PLACEHOLDER","loggingEnabled":true,"firebaseDynamicLinkUrl":"https://links-pre.musicapp.example","firebaseDynamicLinkHost":"com.andromeda","firebaseApiKey":"FIREBASE_API_KEY_PLACEHOLDER","baseKeycloakUri":"https://auth-pre.streamhost.example/auth/","confKeycloakUri":"https://auth-pre.streamhost.example/auth/realms/andromeda/.well-known/openid-configuration","tokenKeycloakUri":"https://auth-pre.streamhost.example/auth/realms/andromeda/protocol/openid-connect/token","userInfoKeycloakUri":"https://auth-pre.streamhost.example/auth/realms/andromeda/protocol/openid-connect/userinfo","logoutKeycloakUri":"https://auth-pre.streamhost.example/auth/realms/andromeda/protocol/openid-connect/logout","webClientId":"default-web","appClientId":"default-app"},{"name":"pro","realm":"andromeda","apiName":"andromeda","backendUrl":"https://streamer-cdn.ott.streamhost.example/v1","frontendUrl":"https://watch.musicapp.example","secret":"API_SECRET_PLACEHOLDER","loggingEnabled":false,"firebaseDynamicLinkUrl":"https://links.musicapp.example","firebaseDynamicLinkHost":"com.andromeda","firebaseApiKey":"FIREBASE_API_KEY_PLACEHOLDER","baseKeycloakUri":"https://watch.musicapp.example/auth/","confKeycloakUri":"https://watch.musicapp.example/auth/realms/andromeda/.well-known/openid-configuration","tokenKeycloakUri":"https://watch.musicapp.example/auth/realms/andromeda/protocol/openid-connect/token","userInfoKeycloakUri":"https://watch.musicapp.example/auth/realms/andromeda/protocol/openid-connect/userinfo","logoutKeycloakUri":"https://watch.musicapp.example/auth/realms/andromeda/protocol/openid-connect/logout","webClientId":"default-web","appClientId":"default-app"}],"android":{"compileSdkVersion":31,"minSdkVersion":21,"targetSdkVersion":31},"web":{"jsModuleKind":"umd","output":{"targetDir":"/web/app/public/modules/core","jsFileName":"core.js","libraryName":"core","moduleName":"core"}},"ios":{"frameworkName":"core","podSummary":"Framework of the core shared codebase","podHomepage":"https://git.vendor.example/ott/apps","deploymentTarget":"12.1"}},"web":{"appName":"Music!App"},"android":{"mobile":{"appName":"Music! App","appId":"com.example.musicapp","flavorName":"mobile","compileSdkVersion":31,"minSdkVersion":21,"targetSdkVersion":31,"appUrl":""},"tv":{"appName":"Music! App","appId":"com.example.musicapp.tv","flavorName":"tv","compileSdkVersion":31,"minSdkVersion":22,"targetSdkVersion":31,"appUrl":""}},"ios":{"appName":"Music! App","appId":"APP_STORE_ID_PLACEHOLDER","bundleId":"com.example.musicapp","appUrl":"","teamId":"TEAM_ID_PLACEHOLDER"}}"""
        // spotless:on
        val envConfig = json.decodeFromString<ConfigModel.Json.Build>(jsonString).toModel(envName = "pro".lowercase(Locale.ROOT))
        // The system property tiivii.server (a base URL without trailing slash) points the app at
        // another server: backend, frontend, links and Keycloak then live under it. Unset, the
        // chosen env is used as decoded.
        val server = System.getProperty("tiivii.server") ?: return envConfig
        // The realm comes from the decoded env, so the override keeps it. For example, with the
        // property set to S and realm R, realmUri is S/auth/realms/R, the token URI becomes
        // S/auth/realms/R/protocol/openid-connect/token, and backendUrl becomes S/v1.
        val realmUri = "$server/auth/realms/${envConfig.realm}"
        // Every field not named here keeps its decoded value; only the backend, frontend, link and
        // auth URIs are replaced.
        return envConfig.copy(
            backendUrl = "$server/v1",
            frontendUrl = server,
            firebaseDynamicLinkUrl = "$server/l",
            keycloakBaseUri = "$server/auth/",
            keycloakConfUri = "$realmUri/.well-known/openid-configuration",
            keycloakTokenUri = "$realmUri/protocol/openid-connect/token",
            keycloakUserInfoUri = "$realmUri/protocol/openid-connect/userinfo",
            keycloakLogoutUri = "$realmUri/protocol/openid-connect/logout",
        )
    }

}
