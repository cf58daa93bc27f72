/*
 * Defines the login data in three layers: ApiResponse (the serialized network payload), Model
 * (domain types) and ViewModel (presentation types). Data flows one way: ApiResponse.Login becomes
 * Model.Login through toModel, and the Model enums and LoginConfig become their ViewModel twins
 * through toViewModel. Every conversion is a field-for-field or name-for-name copy, with no shared
 * state.
 */
package es.dratetor.tiivii.core.features.user.login

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.layout.model.layoutconfig.Model.LayoutConfig
import es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel.StyleConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class LoginModel {
    sealed class Model {
        data class Login(
            val accessToken: String,
            val refreshToken: String,
        )

        enum class LoginStatus {
            LOGGED_OUT,
            LOGGED_IN,
            LOGGING_IN;

            /**
             * Because this when is used as an expression it must be exhaustive, so adding a
             * constant here will not compile until a branch is added.
             */
            fun toViewModel(): ViewModel.LoginStatus {
                return when (this) {
                    LOGGED_OUT -> ViewModel.LoginStatus.LOGGED_OUT
                    LOGGED_IN -> ViewModel.LoginStatus.LOGGED_IN
                    LOGGING_IN -> ViewModel.LoginStatus.LOGGING_IN
                }
            }
        }

        enum class Screen {
            LEGAL,
            HOME;

            fun toViewModel(): ViewModel.Screen {
                return when (this) {
                    LEGAL -> ViewModel.Screen.LEGAL
                    HOME -> ViewModel.Screen.HOME
                }
            }
        }

        data class LoginConfig(
            val styles: LayoutConfig.StyleConfig,
            val nextScreen: Screen,
            val loginType: LoginType,
            val birthday: String?
        ) {
            /**
             * Only styles needs real conversion, through StyleConfig's own toViewModel; birthday
             * passes through unchanged, null included.
             */
            fun toViewModel(): ViewModel.LoginConfig {
                return ViewModel.LoginConfig(
                    styles = styles.toViewModel(),
                    nextScreen = nextScreen.toViewModel(),
                    loginType = loginType.toViewModel(),
                    birthday = birthday
                )
            }
            enum class LoginType{
                USER,
                GUEST ;

                fun toViewModel(): ViewModel.LoginConfig.LoginType {
                    return when (this) {
                        USER -> ViewModel.LoginConfig.LoginType.USER
                        GUEST -> ViewModel.LoginConfig.LoginType.GUEST
                    }
                }
            }
        }

        /**
         * The logo is required, while background falls back to null when omitted.
         */
        data class DefaultStyles(
            val logo: Image,
            val background: Image? = null
        )
    }

    class ViewModel {
        enum class LoginStatus {
            LOGGED_OUT,
            LOGGED_IN,
            LOGGING_IN;
        }

        enum class Screen {
            LEGAL,
            HOME
        }

        data class LoginConfig(
            val styles: StyleConfig,
            val nextScreen: Screen,
            val loginType: LoginType,
            val birthday: String?
        ) {
            enum class LoginType{
                USER,
                GUEST
            }
        }

    }

    sealed class ApiResponse {
        /**
         * With kotlinx.serialization, both fields are non-null and have no default, so decoding
         * fails if either JSON key is absent.
         */
        @Serializable
        data class Login(
            @SerialName(ACCESS_TOKEN_PARAM)
            val accessToken: String,
            @SerialName(REFRESH_TOKEN_PARAM)
            val refreshToken: String,
        ) {
            fun toModel(): Model.Login {
                return Model.Login(
                    accessToken,
                    refreshToken
                )
            }

            /**
             * These must be compile-time constants so they can be used as arguments to the
             * SerialName annotations above.
             */
            companion object {
                const val ACCESS_TOKEN_PARAM = "access_token"
                const val REFRESH_TOKEN_PARAM = "refresh_token"
            }

        }
    }

}
