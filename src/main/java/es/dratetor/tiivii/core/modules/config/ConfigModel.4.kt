package es.dratetor.tiivii.core.modules.config

import es.dratetor.tiivii.core.profile.ProfileModel
import kotlinx.serialization.SerializationException
import kotlin.text.Regex

object ConfigModel {

    sealed class Model {

        data class CoreConfig(
            val signup: SignupConfig,
            val content: ContentConfig,
            val support: SupportConfig,
            val legal: LegalConfig,
            val gamification: GamificationConfig,
            val user: UserConfig
        ) {
            fun toViewModel() = ViewModel.CoreConfig(
                signup = signup.toViewModel(),
                content = content.toViewModel(),
                support = support.toViewModel(),
                legal = legal.toViewModel(),
                gamification = gamification.toViewModel(),
                user = user.toViewModel()
            )
        }

        data class SignupConfig(
            val mode: Mode,
            val availableProfiles: List<ProfileModel.Model.Profile>,
            val defaultProfile: ProfileModel.Model.Profile,
            val defaultLanguage: String,
            val availableLanguages: List<String>,
            val enableOnBoarding: Boolean,
            val startAsGuest: Boolean
        ) {
            fun toViewModel() = ViewModel.SignupConfig(
                mode = mode.toViewModel(),
                availableProfiles = availableProfiles.map { it.toViewModel() },
                defaultProfile = defaultProfile.toViewModel(),
                defaultLanguage = defaultLanguage,
                availableLanguages = availableLanguages,
                enableOnBoarding = enableOnBoarding,
                startAsGuest = startAsGuest
            )

            sealed class Mode {
                companion object {
                    fun parse(value: Json.SignupConfig.Mode): Mode {
                        // Birthday dates are expected as yyyy-mm-dd
                        val simpleDateFormatPattern = Regex("^\\d{4}-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])$")
                        // Ids are matched case-sensitively. Any other id, such as "Simple", throws
                        // SerializationException instead of falling back to a default mode.
                        return when (value.id) {
                            "simple" -> value.defaultBirthday?.let {
                                // Only the shape is checked. Every month accepts days 01-31, so
                                // "2021-02-31" passes and is kept as the raw string.
                                if (it.matches(simpleDateFormatPattern)) {
                                    Simple(defaultBirthday = it)
                                } else {
                                    throw SerializationException("Default birthday date for simple signup mode missing or unrecognized: ${value.defaultBirthday} (Format should be yyyy-mm-dd)")
                                }
                            } ?: throw SerializationException("Default birthday date for simple signup mode missing or unrecognized: ${value.defaultBirthday} (Format should be yyyy-mm-dd)")
                            "byAge" -> ByAge
                            else -> throw SerializationException("Unrecognized signup mode: ${value.id} (recognized modes: [simple, byAge])")
                        }
                    }
                }

                // The birthday stays unparsed text in yyyy-mm-dd form.
                data class Simple(val defaultBirthday: String) : Mode()
                object ByAge : Mode()

                // There is no else branch because Mode is sealed. Adding a subtype stops this from
                // compiling until the new subtype is mapped here.
                fun toViewModel() = when (this) {
                    ByAge -> ViewModel.SignupConfig.Mode.ByAge
                    is Simple -> ViewModel.SignupConfig.Mode.Simple(defaultBirthday = defaultBirthday)
                }
            }
        }
    }
}
