/*
 * Holds the splash screen's routing decision in two parallel shapes, Model and ViewModel, each
 * carrying the next screen, a login flag, an optional birthday string and a style configuration.
 * Model.SplashInfo turns itself into the ViewModel shape through toViewModel, mapping the Screen
 * constant by name and handing style conversion to the layout config's own toViewModel.
 */
package es.dratetor.tiivii.core.features.splash

sealed class SplashModel {

    sealed class ViewModel {

        data class SplashInfo(
            val nextScreen: Screen,
            val loggedIn: Boolean,
            val userBirthday: String?,
            val styleConfig: es.dratetor.tiivii.core.layout.model.layoutconfig.ViewModel.StyleConfig
        ) {
            enum class Screen { LOGIN, LEGAL, HOME }
        }
    }

    sealed class Model {

        data class SplashInfo(
            val nextScreen: Screen,
            val loggedIn: Boolean,
            val userBirthday: String? = null,
            val styleConfig: es.dratetor.tiivii.core.layout.model.layoutconfig.Model.LayoutConfig.StyleConfig,
        ) {

            enum class Screen {
                LOGIN, LEGAL, HOME;

                /**
                 * The when has no else, so a constant added here without a branch stops
                 * compilation.
                 */
                fun toViewModel(): ViewModel.SplashInfo.Screen = when (this) {
                    LOGIN -> ViewModel.SplashInfo.Screen.LOGIN
                    LEGAL -> ViewModel.SplashInfo.Screen.LEGAL
                    HOME -> ViewModel.SplashInfo.Screen.HOME
                }
            }

            fun toViewModel(): ViewModel.SplashInfo = ViewModel.SplashInfo(
                nextScreen = nextScreen.toViewModel(),
                loggedIn = loggedIn,
                userBirthday = userBirthday,
                styleConfig = this.styleConfig.toViewModel()
            )
        }
    }
}
