package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

class ConfigModel {

    abstract class Model {
        data class UserConfig(
            val showAvatars: PlatformEnableMap,
            val profileButtonPosition: String,
        ) {
            /**
             * Throws SerializationException unless profileButtonPosition is exactly "top-bar" or
             * "bottom-bar". The match is case-sensitive, so "Top-Bar" fails.
             */
            fun toViewModel(): ViewModel.UserConfig {
                // The platform flag is chosen at runtime from PLATFORM_ID. The when has no else
                // branch, so a new Platform value will not compile until it gets a branch here.
                return ViewModel.UserConfig(
                    showAvatars = when (PLATFORM_ID) {
                        PlatformModel.Model.Platform.ANDROID -> this.showAvatars.android
                        PlatformModel.Model.Platform.ANDROID_TV -> this.showAvatars.androidTv
                        PlatformModel.Model.Platform.WEB -> this.showAvatars.web
                        PlatformModel.Model.Platform.IOS -> this.showAvatars.ios
                    },
                    profileButtonPosition = when (this.profileButtonPosition) {
                        "top-bar" -> ViewModel.UserConfig.ProfileButtonPosition.TopBar
                        "bottom-bar" -> ViewModel.UserConfig.ProfileButtonPosition.BottomBar
                        else -> throw SerializationException(
                            "Unrecognized profileButtonPosition $profileButtonPosition"
                        )
                    }
                )
            }
        }

        data class PlatformEnableMap(
            val web: Boolean,
            val android: Boolean,
            val androidTv: Boolean,
            val ios: Boolean,
        )
    }

    sealed class Json {
        @Serializable
        data class Build(
            val tenant: String,
            val core: CoreBuild,
            val android: EnvConfig.AndroidBuild,
            val ios: EnvConfig.IosBuild,
        ) {
            /**
             * These constants equal the serialized property names, so renaming a property without
             * updating them breaks lookups by key.
             */
            companion object {
                const val TENANT_PARAM = "tenant"
                const val CORE_PARAM = "core"
                const val ANDROID_PARAM = "android"
                const val IOS_PARAM = "ios"
            }

            /**
             * Picks the env whose name matches case-insensitively; the first match wins if several
             * do. With no match it throws and lists the configured env names.
             */
            fun toModel(env: String): Model.EnvConfig {
                val foundEnvConfig = this.core.envs.firstOrNull {
                    it.name.lowercase() == env.lowercase()
                } ?: throw RuntimeException(
                    "EnvConfig not found for $env, available tenant envs: " +
                            this.core.envs.map { it.name }
                )

                // environment is the lowercased request, while environmentName keeps the casing
                // from the config. Android ids and URLs always come from the mobile build.
                return Model.EnvConfig(
                    tenant = this.tenant,
                    environment = env.lowercase(),
                    environmentName = foundEnvConfig.name,
                    realm = foundEnvConfig.realm,
                    apiName = foundEnvConfig.apiName,
                    backendBaseUrl = foundEnvConfig.backendUrl,
                    frontendBaseUrl = foundEnvConfig.frontendUrl,
                    adminBaseUrl = foundEnvConfig.adminUrl,
                    secret = foundEnvConfig.secret,
                    logToLogcat = foundEnvConfig.loggingEnabled,
                    firebaseDynamicLinksUrl = foundEnvConfig.firebaseDynamicLinkUrl,
                    firebaseDynamicLinksHost = foundEnvConfig.firebaseDynamicLinkHost,
                    firebaseApiKey = foundEnvConfig.firebaseApiKey,
                    androidApplicationId = this.android.mobile.appId,
                    androidAppUrl = this.android.mobile.appUrl,
                    iOSApplicationId = this.ios.appId,
                    iOSTenantBundleIdentifier = this.ios.bundleId,
                    iOSAppUrl = this.ios.appUrl,
                    keycloakConfigurationUrl = foundEnvConfig.keycloakConfUri,
                    keycloakTokenUrl = foundEnvConfig.keycloakTokenUri,
                    keycloakUserInfoUrl = foundEnvConfig.keycloakUserInfoUri,
                    keycloakLogoutBaseUrl = foundEnvConfig.keycloakLogoutUri,
                    keycloakBaseUrl = foundEnvConfig.keycloakBaseUri,
                    keycloakClientId = foundEnvConfig.keycloakClientId,
                )
            }

        }
    }

}
