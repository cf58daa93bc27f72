/*
 * Maps the lowercase strings "kid" and "adult" to the KID/ADULT model enum, derives a profile from
 * an age, and converts the model enum to the matching view-model enum.
 */
package es.dratetor.tiivii.core.profile

import kotlinx.serialization.SerializationException

sealed class ProfileModel {
    sealed class Model {
        enum class Profile {
            KID,
            ADULT;

            fun toViewModel(): ViewModel.Profile =
                when (this) {
                    KID -> ViewModel.Profile.KID
                    ADULT -> ViewModel.Profile.ADULT
                }

            companion object {
                /**
                 * Matching is exact and case-sensitive, so any other text, including "Kid" or an
                 * empty string, throws SerializationException.
                 */
                fun parse(value: String) =
                    when (value) {
                        "kid" -> KID
                        "adult" -> ADULT
                        else -> throw SerializationException("Unrecognized profile $value")
                    }

                fun parseOrNull(value: String) =
                    when (value) {
                        "kid" -> KID
                        "adult" -> ADULT
                        else -> null
                    }

                /**
                 * The boundary is strict: age 13 gives KID and 14 gives ADULT, and zero or
                 * negative ages give KID.
                 */
                fun byAge(age: Int): Profile = if (age > 13) ADULT else KID
            }
        }
    }

    sealed class ViewModel {
        enum class Profile {
            KID,
            ADULT,
        }
    }
}
