package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.sorting.SortModel

class ConfigModel {
    sealed class ViewModel {

        data class CoreConfig(
            val signup: SignupConfig,
            val content: ContentConfig,
            val support: SupportConfig,
            val legal: LegalConfig,
            val gamification: GamificationConfig,
            val user: UserConfig,
        )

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
             * Sealed, so a `when` over Mode must cover Simple and ByAge, and adding a mode forces
             * every such branch to handle it.
             */
            sealed class Mode {
                /**
                 * Only this mode carries a birthday, kept as a raw String with no format check.
                 * Renaming the class changes the "Simple" text that name() returns.
                 */
                data class Simple(val defaultBirthday: String) : Mode() {
                    // Simple class name of this mode
                    fun name(): String? = Simple::class.simpleName
                }

                /**
                 * A stateless singleton, so every ByAge value is the same instance.
                 */
                object ByAge : Mode() {
                    // Simple class name of this mode
                    fun name(): String? = ByAge::class.simpleName
                }
            }
        }

    }
}
