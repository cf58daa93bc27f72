/*
 * Maps platform names to client platforms, where one name can stand for several platforms and any
 * unknown name stands for all of them.
 */
package es.dratetor.tiivii.core.modules.platform

sealed class PlatformModel {
    sealed class Model {
        enum class Platform {
            ANDROID,
            ANDROID_TV,
            WEB,
            IOS;

            companion object {
                fun parse(value: String): List<Platform> {
                    // Matching is exact and case-sensitive, so "Android" falls to else and returns
                    // all four platforms, the same as "all".
                    return when (value) {
                        "android" -> listOf(ANDROID)
                        "android-tv" -> listOf(ANDROID_TV)
                        "web" -> listOf(WEB)
                        "ios" -> listOf(IOS)
                        "apps" -> listOf(ANDROID, ANDROID_TV, IOS)
                        "all" -> listOf(ANDROID, ANDROID_TV, WEB, IOS)
                        else -> listOf(ANDROID, ANDROID_TV, WEB, IOS)
                    }
                }
            }
        }
    }
}
