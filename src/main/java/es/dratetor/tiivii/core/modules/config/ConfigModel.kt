/*
 * Defines the tenant configuration in three layers, with data flowing one way. Json classes mirror
 * the serialized shape and hold raw strings. Their toModel methods parse and validate those
 * strings into Model classes. Model toViewModel methods then reduce them to the ViewModel classes
 * the UI reads. Values that differ per platform are settled against PLATFORM_ID, some during
 * toModel (detail image type) and some during toViewModel (avatar visibility).
 * Build.toModel(envName) is a separate path: it picks one environment from the build file and
 * merges it with the Android mobile and iOS app data. Bad values surface as SerializationException
 * or RuntimeException at the step that parses them, so calls must run in the order decode,
 * toModel, toViewModel.
 */
package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.sorting.SortModel
import kotlin.math.max
import kotlin.math.min
import kotlin.text.Regex
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

// Holder of the JSON configuration models; EnvConfig carries the environment settings.
class ConfigModel {
    /**
     * View-facing subset of the configuration. Model's toViewModel methods build these classes,
     * and several Model fields are dropped along the way.
     */
    sealed class ViewModel {

        /**
         * Holds the same six sections as Model.CoreConfig, each already converted to its view
         * form.
         */
        data class CoreConfig(
            val signup: SignupConfig,
            val content: ContentConfig,
            val support: SupportConfig,
            val legal: LegalConfig,
            val gamification: GamificationConfig,
            val user: UserConfig,
        )

        /**
         * Keeps ten of the Model's content fields. The interest and container filters,
         * maxGuestAgeRating, detailImageType, defaultImageQuality, refreshUserValuesOnContentLoad
         * and shuffleRelatedContent do not reach this class.
         */
        data class ContentConfig(
            val productBuyoutEnabled: Boolean,
            val orders: List<SortModel.ViewModel.Sort>,
            val enableComments: Boolean,
            val enableRatings: Boolean,
            val showContentTypeIcons: Boolean,
            val enableReports: Boolean,
            val showSeasonButton: Boolean,
            val showAuthor: Boolean,
            val showPublishDate: Boolean,
            val showSplashVideo: Boolean,
        )

        /**
         * Profiles here are the view forms, produced by calling toViewModel on each Model profile.
         */
        data class SignupConfig(
            val mode: Mode,
            val availableProfiles: List<ProfileModel.ViewModel.Profile>,
            val defaultProfile: ProfileModel.ViewModel.Profile,
            val defaultLanguage: String,
            val availableLanguages: List<String>,
            val enableOnBoarding: Boolean,
            val startAsGuest: Boolean
        ) {
            /**
             * Simple carries a birthday string that Model.SignupConfig.Mode.parse has already
             * checked against the yyyy-mm-dd pattern. ByAge carries no data.
             */
            sealed class Mode {
                /**
                 * name() reads KClass.simpleName, which is nullable, so callers get a String? such
                 * as "Simple" rather than a plain String.
                 */
                data class Simple(val defaultBirthday: String) : Mode() {
                    // Simple class name of this mode
                    fun name(): String? = Simple::class.simpleName
                }

                /**
                 * Being an object, ByAge has a single instance, so equality checks and when
                 * branches can compare it directly.
                 */
                object ByAge : Mode() {
                    // Simple class name of this mode
                    fun name(): String? = ByAge::class.simpleName
                }
            }
        }


        /**
         * The nullable fields pass through unchanged from the JSON, where they default to null
         * when their keys are absent.
         */
        data class SupportConfig(
            val supportEmail: String?,
            val faqUrl: String?,
            val tutorialUrl: String?,
            val showAppsUrls: Boolean
        )

        data class LegalConfig(
            val enabled: Boolean
        )

        data class GamificationConfig(
            val enabled: Boolean
        )

        /**
         * showAvatars is already narrowed to one boolean for the running platform.
         * profileButtonPosition is already parsed from its raw string.
         */
        data class UserConfig(
            val showAvatars: Boolean,
            val profileButtonPosition: ProfileButtonPosition
        ) {
            /**
             * The two positions come from the exact strings "top-bar" and "bottom-bar" in
             * Model.UserConfig.toViewModel.
             */
            sealed class ProfileButtonPosition {
                object BottomBar : ProfileButtonPosition()
                object TopBar: ProfileButtonPosition()
            }
        }

        /**
         * keycloakRealm is filled from the Model's realm field. The Model has no field called
         * keycloakRealm.
         */
        data class EnvConfig(
            val tenant: String,
            val env: String,
            val adminUrl: String?,
            val loggingEnabled: Boolean,
            val firebaseDynamicLinkUrl: String,
            val firebaseDynamicLinkHost: String,
            val keycloakConfUri: String,
            val keycloakUserInfoUri: String,
            val keycloakBaseUri: String,
            val keycloakRealm: String,
            val keycloakClientId: String
        )
    }

    /**
     * Parsed, typed configuration between the raw JSON and the view layer. Json toModel methods
     * create these classes, and toViewModel methods convert them for the UI.
     */
    abstract class Model {

        /**
         * Bundles the six parsed sections. Each one converts itself independently.
         */
        data class CoreConfig(
            val signup: SignupConfig,
            val content: ContentConfig,
            val support: SupportConfig,
            val legal: LegalConfig,
            val gamification: GamificationConfig,
            val user: UserConfig
        ) {
            /**
             * Any exception from a section's conversion propagates out of this call. For example,
             * an unrecognized profile button position in user makes the whole conversion throw.
             */
            fun toViewModel() = ViewModel.CoreConfig(
                signup = signup.toViewModel(),
                content = content.toViewModel(),
                support = support.toViewModel(),
                legal = legal.toViewModel(),
                gamification = gamification.toViewModel(),
                user = user.toViewModel()
            )
        }

        /**
         * Profiles are already parsed into ProfileModel.Model.Profile by
         * Json.SignupConfig.toModel.
         */
        data class SignupConfig(
            val mode: Mode,
            val availableProfiles: List<ProfileModel.Model.Profile>,
            val defaultProfile: ProfileModel.Model.Profile,
            val defaultLanguage: String,
            val availableLanguages: List<String>,
            val enableOnBoarding: Boolean,
            val startAsGuest: Boolean
        ) {
            /**
             * Both language lists are handed to the view model as the same list instances, without
             * copying.
             */
            fun toViewModel() = ViewModel.SignupConfig(
                mode = mode.toViewModel(),
                availableProfiles = availableProfiles.map { it.toViewModel() },
                defaultProfile = defaultProfile.toViewModel(),
                defaultLanguage = defaultLanguage,
                availableLanguages = availableLanguages,
                enableOnBoarding = enableOnBoarding,
                startAsGuest = startAsGuest
            )

            /**
             * Parsed signup mode. Simple holds a checked birthday; ByAge holds nothing.
             */
            sealed class Mode {
                companion object {
                    /**
                     * Turns the raw JSON mode into a typed mode. The id match is case-sensitive,
                     * so "Simple" or "byage" fall to the unrecognized-mode exception. For "byAge",
                     * any defaultBirthday in the JSON is ignored. For "simple", a null birthday
                     * reaches the elvis branch, and a present one must match the pattern.
                     */
                    fun parse(value: Json.SignupConfig.Mode): Mode {
                        // Birthday dates are expected as yyyy-mm-dd
                        val simpleDateFormatPattern = Regex("^\\d{4}-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])$")
                        return when (value.id) {
                            "simple" -> value.defaultBirthday?.let {
                                // matches() requires the whole string to fit the pattern. It
                                // checks only shape, not the calendar: "2000-02-31" passes, while
                                // "2000-13-01" and "2000-1-05" fail and throw.
                                if (it.matches(simpleDateFormatPattern)) {
                                    Simple(defaultBirthday = it)
                                } else {
                                    // The mismatch case and the missing case throw the same
                                    // message. The message interpolates the raw value, so a
                                    // missing birthday prints as null.
                                    throw SerializationException("Default birthday date for simple signup mode missing or unrecognized: ${value.defaultBirthday} (Format should be yyyy-mm-dd)")
                                }
                            } ?: throw SerializationException("Default birthday date for simple signup mode missing or unrecognized: ${value.defaultBirthday} (Format should be yyyy-mm-dd)")
                            "byAge" -> ByAge
                            else -> throw SerializationException("Unrecognized signup mode: ${value.id} (recognized modes: [simple, byAge])")
                        }
                    }
                }

                data class Simple(val defaultBirthday: String) : Mode()
                object ByAge : Mode()

                // The when is exhaustive over the two subclasses, so adding a new Mode subclass
                // without a branch here fails to compile. ByAge is matched by equality because it
                // is an object.
                fun toViewModel() = when (this) {
                    ByAge -> ViewModel.SignupConfig.Mode.ByAge
                    is Simple -> ViewModel.SignupConfig.Mode.Simple(defaultBirthday = defaultBirthday)
                }
            }
        }

        /**
         * Parsed content settings. Every field is typed, and values have already been clamped or
         * given fallbacks by Json.ContentConfig.toModel.
         */
        data class ContentConfig(
            //Indicates if the filtering of contents based on User interests is enabled or not
            val interestFilterEnabled: Boolean,

            //Indicates if the filtering of contents based on Container is enabled or not
            val containerFilterEnabled: Boolean,

            //Indicates if the user needs to buyout the service before accessing to the content info
            val productBuyoutEnabled: Boolean,

            /*
            Indicates the maximum age accepted when dealing with a guest user. Any content
            exceeding this age limit will be blocked from being accessed by the guest user.
             */
            val maxGuestAgeRating: Int? = null,

            /*
            Indicates the order in which we need to display the contents
             */
            val orders: List<SortModel.Model.Sort>,

            val detailImageType: Image.Type,
            val enableComments: Boolean,
            val enableRatings: Boolean,
            val showContentTypeIcons: Boolean,
            val defaultImageQuality: Int,
            val enableReports: Boolean,
            val refreshUserValuesOnContentLoad: RefreshUserValuesType,
            val shuffleRelatedContent: Boolean,
            val showSeasonButton: Boolean,
            val showAuthor: Boolean,
            val showPublishDate: Boolean,
            val showSplashVideo: Boolean
        ) {
            /**
             * Copies only the fields the view model declares. orders is converted item by item
             * with each Sort's toViewModel.
             */
            fun toViewModel(): ViewModel.ContentConfig {
                return ViewModel.ContentConfig(
                    productBuyoutEnabled = productBuyoutEnabled,
                    orders = orders.map { it.toViewModel() },
                    enableComments = enableComments,
                    enableRatings = enableRatings,
                    showContentTypeIcons = showContentTypeIcons,
                    enableReports = enableReports,
                    showSeasonButton = showSeasonButton,
                    showAuthor = showAuthor,
                    showPublishDate = showPublishDate,
                    showSplashVideo = showSplashVideo
                )
            }

            /**
             * Each id is the exact string expected in the JSON. Always maps to "for_all_users",
             * not to "always".
             */
            sealed class RefreshUserValuesType {
                abstract val id: String

                data object ForNonAnonymousUsers : RefreshUserValuesType() {
                    override val id: String = "for_non_anonymous_users"
                }

                data object Never : RefreshUserValuesType() {
                    override val id: String = "never"
                }

                data object Always : RefreshUserValuesType() {
                    override val id: String = "for_all_users"
                }

                companion object {
                    /**
                     * Matches ids exactly and case-sensitively. Unlike Mode.parse it never throws:
                     * an unknown value, "always" or an empty string all fall back to
                     * ForNonAnonymousUsers.
                     */
                    fun parse(name: String): RefreshUserValuesType {
                        return when (name) {
                            ForNonAnonymousUsers.id -> ForNonAnonymousUsers
                            Never.id -> Never
                            Always.id -> Always
                            else -> ForNonAnonymousUsers
                        }
                    }
                }

            }
        }

        /**
         * Optional support links and address, plus a flag for showing app URLs.
         */
        data class SupportConfig(
            val supportEmail: String?,
            val faqUrl: String?,
            val tutorialUrl: String?,
            val showAppsUrls: Boolean
        ) {
            /**
             * Copies field by field. The nullable values stay null if they were absent in the
             * JSON.
             */
            fun toViewModel() = ViewModel.SupportConfig(
                supportEmail = supportEmail,
                faqUrl = faqUrl,
                tutorialUrl = tutorialUrl,
                showAppsUrls = showAppsUrls
            )
        }

        data class LegalConfig (
            val enabled: Boolean
        ) {
            fun toViewModel() = ViewModel.LegalConfig(
                enabled = enabled
            )
        }

        data class GamificationConfig (
            val enabled: Boolean
        ) {
            fun toViewModel() = ViewModel.GamificationConfig(
                enabled = enabled
            )
        }

        /**
         * Holds the raw per-platform map and the raw position string. Platform selection and
         * position parsing are deferred to toViewModel, so a bad position passes toModel and
         * throws only when toViewModel runs.
         */
        data class UserConfig(
            val showAvatars: PlatformEnableMap,
            val profileButtonPosition: String,
        ) {
            /**
             * PLATFORM_ID picks one flag from the map; for example, on ANDROID_TV it reads
             * androidTv. The position must be exactly "top-bar" or "bottom-bar", so values like
             * "topBar" or "Top-Bar" throw a SerializationException.
             */
            fun toViewModel(): ViewModel.UserConfig {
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

        /**
         * One visibility flag per platform. All four are required, even though one run reads only
         * one of them.
         */
        data class PlatformEnableMap(
            val web: Boolean,
            val android: Boolean,
            val androidTv: Boolean,
            val ios: Boolean,
        )


        /**
         * Assembled by Json.Build.toModel from the matching environment entry plus the Android
         * mobile flavour and the iOS build.
         */
        data class EnvConfig(
                val tenant: String,
                val env: String,
                val name: String,
                val realm: String,
                val apiName: String,
                val backendUrl: String,
                val frontendUrl: String,
                val adminUrl: String?,
                val secret: String,
                val loggingEnabled: Boolean,
                val firebaseDynamicLinkUrl: String,
                val firebaseDynamicLinkHost: String,
                val firebaseApiKey: String,
                val androidAppId: String,
                val androidAppUrl: String?,
                val iosAppId: String,
                val iosBundleId: String,
                val iosAppUrl: String?,
                val keycloakConfUri: String,
                val keycloakTokenUri: String,
                val keycloakUserInfoUri: String,
                val keycloakLogoutUri: String,
                val keycloakBaseUri: String,
                val keycloakClientId: String,
        ) {

            /**
             * Only the fields listed here reach the view model. The secret, Firebase API key,
             * backend and frontend URLs, app ids and Keycloak token and logout URIs stay in this
             * model. realm fills keycloakRealm.
             */
            fun toViewModel() = ViewModel.EnvConfig(
                    tenant = tenant,
                    env = env,
                    adminUrl = adminUrl,
                    loggingEnabled = loggingEnabled,
                    firebaseDynamicLinkUrl = firebaseDynamicLinkUrl,
                    firebaseDynamicLinkHost = firebaseDynamicLinkHost,
                    keycloakBaseUri = keycloakBaseUri,
                    keycloakConfUri = keycloakConfUri,
                    keycloakUserInfoUri = keycloakUserInfoUri,
                    keycloakClientId = keycloakClientId,
                    keycloakRealm = realm
            )
        }
    }

    /**
     * Mirrors the serialized shape. Values stay raw strings until toModel parses them.
     * Abstract so it is never instantiated; it only groups the serializable models.
     */
    abstract class Json {
        @Serializable
        data class Build(
            val tenant: String,
            val core: CoreBuild,
            val android: EnvConfig.AndroidBuild,
            val ios: EnvConfig.IosBuild,
        ) {
            /**
             * These constants equal the property names but are not attached to them as
             * annotations. Renaming a property changes the expected key without touching these
             * constants.
             */
            companion object {
                const val TENANT_PARAM = "tenant"
                const val CORE_PARAM = "core"
                const val ANDROID_PARAM = "android"
                const val IOS_PARAM = "ios"
            }

            /**
             * Finds the environment by case-insensitive name, so "PROD" matches an entry named
             * "prod". If two entries differ only in case, firstOrNull returns the earlier one.
             * With no match, it throws a RuntimeException listing the available names. The tv
             * flavour of the Android build is not read here.
             */
            fun toModel(envName: String): Model.EnvConfig {
                // Kotlin's lowercase() uses the invariant locale, so the comparison does not
                // change with the device language.
                val foundEnvConfig = this.core.envs.firstOrNull {
                    it.name.lowercase() == envName.lowercase()
                } ?: throw RuntimeException(
                    "EnvConfig not found for $envName, available tenant envs: " +
                            this.core.envs.map { it.name }
                )

                // env is the lowercased request, while name keeps the casing
                // from the config. Android ids and URLs always come from the mobile build.
                return Model.EnvConfig(
                    tenant = this.tenant,
                    env = envName.lowercase(),
                    name = foundEnvConfig.name,
                    realm = foundEnvConfig.realm,
                    apiName = foundEnvConfig.apiName,
                    backendUrl = foundEnvConfig.backendUrl,
                    frontendUrl = foundEnvConfig.frontendUrl,
                    adminUrl = foundEnvConfig.adminUrl,
                    secret = foundEnvConfig.secret,
                    loggingEnabled = foundEnvConfig.loggingEnabled,
                    firebaseDynamicLinkUrl = foundEnvConfig.firebaseDynamicLinkUrl,
                    firebaseDynamicLinkHost = foundEnvConfig.firebaseDynamicLinkHost,
                    firebaseApiKey = foundEnvConfig.firebaseApiKey,
                    androidAppId = this.android.mobile.appId,
                    androidAppUrl = this.android.mobile.appUrl,
                    iosAppId = this.ios.appId,
                    iosBundleId = this.ios.bundleId,
                    iosAppUrl = this.ios.appUrl,
                    keycloakConfUri = foundEnvConfig.keycloakConfUri,
                    keycloakTokenUri = foundEnvConfig.keycloakTokenUri,
                    keycloakUserInfoUri = foundEnvConfig.keycloakUserInfoUri,
                    keycloakLogoutUri = foundEnvConfig.keycloakLogoutUri,
                    keycloakBaseUri = foundEnvConfig.keycloakBaseUri,
                    keycloakClientId = foundEnvConfig.keycloakClientId,
                )
            }

        }

        /**
         * Wrapper around the list of environments. An empty list makes every Build.toModel call
         * throw.
         */
        @Serializable
        data class CoreBuild(
            @SerialName(ENVS_PARAM)
            val envs: List<EnvConfig>
        ) {
            companion object {
                const val ENVS_PARAM = "envs"
            }
        }

        /**
         * One environment entry. Some JSON keys differ from the property names: keycloakBaseUri is
         * read from "baseKeycloakUri" and keycloakClientId from "webClientId". Only adminUrl has a
         * default, so with the default Json settings every other key must be present or decoding
         * fails.
         */
        @Serializable
        data class EnvConfig(
            // Environment Identification
            @SerialName(NAME_PARAM)
            val name: String,
            @SerialName(REALM_PARAM)
            val realm: String,
            @SerialName(API_NAME_PARAM)
            val apiName: String,

            // API Configuration
            @SerialName(BACKEND_URL_PARAM)
            val backendUrl: String,
            @SerialName(FRONTEND_URL_PARAM)
            val frontendUrl: String,
            @SerialName(ADMIN_URL_PARAM)
            val adminUrl: String? = null,
            @SerialName(SECRET_PARAM)
            val secret: String,
            @SerialName(LOGGING_ENABLED_PARAM)
            val loggingEnabled: Boolean,

            // Firebase Configuration
            @SerialName(FIREBASE_DYNAMIC_LINK_URL_PARAM)
            val firebaseDynamicLinkUrl: String,
            @SerialName(FIREBASE_DYNAMIC_LINK_HOST_PARAM)
            val firebaseDynamicLinkHost: String,
            @SerialName(FIREBASE_API_KEY_PARAM)
            val firebaseApiKey: String,

            // Keycloak Configuration
            @SerialName(KEYCLOAK_CONF_URI_PARAM)
            val keycloakConfUri: String,
            @SerialName(KEYCLOAK_TOKEN_URI_PARAM)
            val keycloakTokenUri: String,
            @SerialName(KEYCLOAK_USER_URI_PARAM)
            val keycloakUserInfoUri: String,
            @SerialName(KEYCLOAK_LOGOUT_URI_PARAM)
            val keycloakLogoutUri: String,
            @SerialName(KEYCLOAK_BASE_URI_PARAM)
            val keycloakBaseUri: String,
            @SerialName(KEYCLOAK_CLIENT_ID_PARAM)
            val keycloakClientId: String
        ) {
            companion object {
                const val ADMIN_URL_PARAM = "adminUrl"
                const val API_NAME_PARAM = "apiName"
                const val BACKEND_URL_PARAM = "backendUrl"
                const val FIREBASE_API_KEY_PARAM = "firebaseApiKey"
                const val FIREBASE_DYNAMIC_LINK_HOST_PARAM = "firebaseDynamicLinkHost"
                const val FIREBASE_DYNAMIC_LINK_URL_PARAM = "firebaseDynamicLinkUrl"
                const val FRONTEND_URL_PARAM = "frontendUrl"
                const val KEYCLOAK_BASE_URI_PARAM = "baseKeycloakUri"
                const val KEYCLOAK_CLIENT_ID_PARAM = "webClientId"
                const val KEYCLOAK_CONF_URI_PARAM = "confKeycloakUri"
                const val KEYCLOAK_LOGOUT_URI_PARAM = "logoutKeycloakUri"
                const val KEYCLOAK_TOKEN_URI_PARAM = "tokenKeycloakUri"
                const val KEYCLOAK_USER_URI_PARAM = "userInfoKeycloakUri"
                const val LOGGING_ENABLED_PARAM = "loggingEnabled"
                const val NAME_PARAM = "name"
                const val REALM_PARAM = "realm"
                const val SECRET_PARAM = "secret"
            }

            /**
             * Both flavours are required in the JSON. Build.toModel reads only mobile.
             */
            @Serializable
            data class AndroidBuild(
                val mobile: AndroidFlavor,
                val tv: AndroidFlavor,
            ) {
                /**
                 * Describes one Android flavour. appUrl is nullable but has no default, so with
                 * the default Json settings the key must be present, even if its value is null.
                 */
                @Serializable
                data class AndroidFlavor(
                    val appName: String,
                    val appId: String,
                    val flavorName: String,
                    val appUrl: String?,
                ) {
                    companion object {

                        // Parameters ---------------------------------------------------------------------------------------------------
                        const val APP_ID_PARAM = "appId"
                        const val APP_NAME_PARAM = "appName"
                        const val FLAVOR_NAME_PARAM = "flavorName"
                        const val APP_URL_PARAM = "appUrl"
                    }
                }
                /**
                 * Key names for the two flavour objects inside the android section.
                 */
                companion object {

                    const val MOBILE_PARAM = "mobile"
                    const val TV_PARAM = "tv"
                }
            }

            /**
             * All four values are copied into Model.EnvConfig by Build.toModel.
             */
            @kotlinx.serialization.Serializable
            data class IosBuild(
                val appName: String,
                val appId: String,
                val bundleId: String,
                val appUrl: String?,
            ) {
                /**
                 * Key names matching the iOS build properties.
                 */
                companion object {
                    const val APP_NAME_PARAM = "appName"
                    const val APP_ID_PARAM = "appId"
                    const val BUNDLE_ID_PARAM = "bundleId"
                    const val APP_URL_PARAM = "appUrl"
                }
            }
        }

        /**
         * Top-level runtime configuration. All six sections are required keys.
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
             * Key names matching the six section properties.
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
             * Kotlin evaluates named arguments in the order they are written, so sections convert
             * from signup through user. The first one that throws stops the rest; for example, an
             * invalid signup mode prevents content from being parsed.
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

        /**
         * Raw signup section. Profiles arrive as plain strings, and the mode arrives as an object.
         */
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
            /**
             * Key names matching the signup properties.
             */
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
             * Mode.parse can throw a SerializationException here. Each profile string, including
             * the default, goes through ProfileModel.Model.Profile.parse.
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

			/**
			 * defaultBirthday defaults to null, so {"id":"byAge"} decodes without the key. Whether
			 * the birthday is required is decided later, in Model.SignupConfig.Mode.parse.
			 */
			@Serializable
			data class Mode(
				@SerialName(ID_PARAM)
				val id: String,
				@SerialName(DEFAULT_BIRTHDAY_PARAM)
				val defaultBirthday: String? = null
			) {

				companion object {
					const val ID_PARAM = "id"
					const val DEFAULT_BIRTHDAY_PARAM = "defaultBirthday"
				}
			}
        }

        /**
         * Raw content section. orders and maxGuestAgeRating may be omitted. detailImageType is a
         * nested object with one name per platform, and refreshUserValuesOnContentLoad is a free
         * string.
         */
        @Serializable
        data class ContentConfig(
            val interestFilterEnabled: Boolean,
            val containerFilterEnabled: Boolean,
            val productBuyoutEnabled: Boolean,
            val maxGuestAgeRating: Int? = null,
            val orders: List<String>? = null,
            val detailImageType: DetailImageType,
            val enableComments: Boolean,
            val enableRatings: Boolean,
            val showContentTypeIcons: Boolean,
            val defaultImageQuality: Int,
            val enableReports: Boolean,
            val refreshUserValuesOnContentLoad: String,
            val showAuthor: Boolean,
            val showPublishDate: Boolean,
            val showSplashVideo: Boolean,
            val showSeasonButton: Boolean,
            val shuffleRelatedContent: Boolean,
        ) {

            /**
             * A missing orders list becomes an empty list, and each id goes through
             * SortModel.Model.Sort.fromId. Quality clamping works like this: 0 becomes 10, 150
             * becomes 100, and 75 stays 75. An unknown refresh string becomes ForNonAnonymousUsers
             * rather than an error.
             */
            fun toModel() = Model.ContentConfig(
                interestFilterEnabled = interestFilterEnabled,
                containerFilterEnabled = containerFilterEnabled,
                productBuyoutEnabled = productBuyoutEnabled,
                maxGuestAgeRating = maxGuestAgeRating,
                orders = orders?.map { SortModel.Model.Sort.fromId(id = it) } ?: listOf(),
                // The detail image type is chosen for the platform the app runs on
                detailImageType = Image.Type.parse(
                    value = when (PLATFORM_ID) {
                        PlatformModel.Model.Platform.ANDROID -> detailImageType.android
                        PlatformModel.Model.Platform.ANDROID_TV -> detailImageType.androidTv
                        PlatformModel.Model.Platform.WEB -> detailImageType.web
                        PlatformModel.Model.Platform.IOS -> detailImageType.ios
                    }
                ),
                enableComments = enableComments,
                enableRatings = enableRatings,
                showContentTypeIcons = showContentTypeIcons,
                // Image quality is kept within 10..100
                defaultImageQuality = min(max(10, defaultImageQuality), 100),
                enableReports = enableReports,
                refreshUserValuesOnContentLoad = Model.ContentConfig.RefreshUserValuesType.parse(
                    name = refreshUserValuesOnContentLoad
                ),
                showPublishDate = showPublishDate,
                showAuthor = showAuthor,
                showSplashVideo = showSplashVideo,
                showSeasonButton = showSeasonButton,
                shuffleRelatedContent = shuffleRelatedContent
            )

			/**
			 * These names match the property names used as JSON keys. No annotation in this class
			 * refers to them.
			 */
			companion object {

				const val INTEREST_FILTER_PARAM = "interestFilterEnabled"
				const val CONTAINER_FILTER_PARAM = "containerFilterEnabled"
				const val PRODUCT_BUYOUT_PARAM = "productBuyoutEnabled"
				const val MAX_GUEST_AGE_RATING_PARAM = "maxGuestAgeRating"
				const val ORDERS_PARAM = "orders"
				const val DETAIL_IMAGE_TYPE = "detailImageType"
				const val ENABLE_COMMENTS_PARAM = "enableComments"
				const val ENABLE_RATINGS_PARAM = "enableRatings"
				const val SHOW_CONTENT_TYPES_PARAM = "showContentTypeIcons"
				const val DEFAULT_IMAGE_QUALITY_PARAM = "defaultImageQuality"
				const val ENABLE_REPORTS_PARAM = "enableReports"
				const val REFRESH_USER_VALUES_PARAM = "refreshUserValuesOnContentLoad"
				const val SHOW_AUTHOR_PARAM = "showAuthor"
				const val SHOW_PUBLISH_DATE_PARAM = "showPublishDate"
				const val SHOW_SPLASH_VIDEO_PARAM = "showSplashVideo"
				const val SHOW_SEASON_BUTTON_PARAM = "showSeasonButton"
				const val SHUFFLE_RELATED_CONTENT_PARAM = "shuffleRelatedContent"
			}

        /**
         * All four fields have no default, so the JSON must carry a name for every platform, even
         * though only one is used.
         */
            // Image type to use in the detail view, per platform
            @Serializable
            data class DetailImageType(
                @SerialName(WEB_PARAM)
                val web: String,
                @SerialName(IOS_PARAM)
                val ios: String,
                @SerialName(ANDROID_PARAM)
                val android: String,
                @SerialName(ANDROID_TV_PARAM)
                val androidTv: String,
            ) {
                companion object {
                    const val WEB_PARAM = "web"
                    const val IOS_PARAM = "ios"
                    const val ANDROID_PARAM = "android"
                    const val ANDROID_TV_PARAM = "androidTv"
                }
            }
        }

        /**
         * The JSON key is "showAppUrls", while the Model field is showAppsUrls. The three nullable
         * fields default to null when absent.
         */
        @Serializable
        data class SupportConfig(
            val supportEmail: String? = null,
            val faqUrl: String? = null,
            val tutorialUrl: String? = null,
            val showAppUrls: Boolean,
        ) {
            /**
             * Renames showAppUrls to showAppsUrls on the way into the Model. Everything else
             * copies directly.
             */
            fun toModel() = Model.SupportConfig(
                supportEmail = supportEmail,
                faqUrl = faqUrl,
                tutorialUrl = tutorialUrl,
                showAppsUrls = showAppUrls,
            )

            /**
             * Key names for the support section. SHOW_APP_URLS_PARAM follows the JSON spelling.
             */
            companion object {
                const val SUPPORT_EMAIL_PARAM = "supportEmail"
                const val FAQ_URL_PARAM = "faqUrl"
                const val TUTORIAL_URL_PARAM = "tutorialUrl"
                const val SHOW_APP_URLS_PARAM = "showAppUrls"
            }
        }

        /**
         * Raw legal section, holding a single required flag.
         */
        @Serializable
        data class LegalConfig(
            val enabled: Boolean,
        ) {
            /**
             * Passes the flag positionally into Model.LegalConfig.
             */
            fun toModel() = Model.LegalConfig(enabled)

            companion object {
                const val ENABLED_PARAM = "enabled"
            }
        }

        /**
         * Raw per-platform flags, keyed by the constants below.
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
            /**
             * Passed positionally in the order web, android, androidTv, ios, which matches
             * Model.PlatformEnableMap. All four are Booleans, so reordering the parameters of
             * either class would silently swap values without a compile error.
             */
            fun toModel() = Model.PlatformEnableMap(web, android, androidTv, ios)

            companion object {
                const val WEB_PARAM = "web"
                const val ANDROID_PARAM = "android"
                const val ANDROID_TV_PARAM = "androidTv"
                const val IOS_PARAM = "ios"
            }
        }

        /**
         * Raw user section. The position string is not checked here.
         */
        @Serializable
        data class UserConfig(
            @SerialName(SHOW_AVATARS_PARAM)
            val showAvatars: PlatformEnableMap,
            @SerialName(PROFILE_BUTTON_POSITION_PARAM)
            val profileButtonPosition: String
        ) {
            /**
             * Passes the raw position string through. It is validated only in
             * Model.UserConfig.toViewModel.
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

        /**
         * Raw gamification section, holding a single required flag.
         */
        @Serializable
        data class GamificationConfig(
            @SerialName(ENABLED_PARAM)
            val enabled: Boolean
        ) {
            /**
             * Passes the flag positionally into Model.GamificationConfig.
             */
            fun toModel() = Model.GamificationConfig(
                enabled
            )

            companion object {
                const val ENABLED_PARAM = "enabled"
            }
        }
    }
}
