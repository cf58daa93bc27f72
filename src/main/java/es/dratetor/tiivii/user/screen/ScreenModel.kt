/*
 * Screen state is modelled in two layers: a domain Screen carrying Keycloak settings, styles,
 * optional app links and optional auth tokens, and a view-model layer with a screen enum and
 * Keycloak params for the UI. Screen.toViewModel maps each subtype to its enum constant, while
 * KeycloakParams.toViewModel copies its four strings across.
 */
package es.dratetor.tiivii.user.screen

import es.dratetor.tiivii.core.layout.model.layoutconfig.Model.LayoutConfig

sealed class ScreenModel {
    class Model{
        sealed class Screen {
            data class KeycloakParams(
                val confUri: String,
                val baseUri: String,
                val realm: String,
                val clientId: String
            ) {
                /**
                 * Arguments are passed by position and all are Strings, so reordering fields in
                 * either class would silently swap values.
                 */
                fun toViewModel() = ViewModel.KeycloakParams(confUri, baseUri, realm, clientId)
            }

            data class AppLinks(val android: String, val ios: String)

            data class Auth(val accessToken: String, val refreshToken: String)

            /**
             * Every subtype overrides these, so code holding any Screen reads them without
             * checking which screen it is.
             */
            abstract val keycloakParams: KeycloakParams
            abstract val styles: LayoutConfig.StyleConfig
            abstract val appLinks: AppLinks?
            abstract val auth: Auth?

            fun toViewModel(): ViewModel.Screen = when (this) {
                is Login -> ViewModel.Screen.LOGIN
                is Home -> ViewModel.Screen.HOME
                is Legal -> ViewModel.Screen.LEGAL
            }

            /**
             * Auth defaults to null here, so a Login screen can be built before tokens exist.
             */
            data class Login(
                override val keycloakParams: KeycloakParams,
                override val styles: LayoutConfig.StyleConfig,
                override val appLinks: AppLinks?,
                override val auth: Auth? = null
            ) : Screen() {
            }

            data class Legal(
                override val keycloakParams: KeycloakParams,
                override val styles: LayoutConfig.StyleConfig,
                override val appLinks: AppLinks?,
                override val auth: Auth?
            )  : Screen()

            /**
             * Auth is non-null only for Home, so a Home screen cannot be created without tokens.
             */
            data class Home(
                override val keycloakParams: KeycloakParams,
                override val styles: LayoutConfig.StyleConfig,
                override val appLinks: AppLinks?,
                override val auth: Auth
            ) : Screen()
        }
    }

    sealed class ViewModel {
        /**
         * Only the screen's identity reaches the view layer, while styles, links and tokens stay
         * in the model.
         */
        enum class Screen {
            LOGIN,
            LEGAL,
            HOME
        }

        data class KeycloakParams(
            val confUri: String,
            val baseUri: String,
            val realm: String,
            val clientId: String
        )
    }
}
