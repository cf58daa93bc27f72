/*
 * Keeps the user type and the onboarding flags in one private SharedPreferences file. They are
 * exposed as properties that read and write through this package's get and set extensions. Each
 * setter writes one key and applies it asynchronously, and each getter falls back to a default
 * when its key is missing.
 */
package es.dratetor.tiivii.app.mobile.utils

import android.content.Context
import android.content.SharedPreferences

open class AppPreferences(context: Context) {

    private var preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)


    /**
     * USER_TYPE is the key, holding "kid" or "adult". When the key is unset, getString returns
     * null, so the getter yields "kid".
     */
    var userType: String
        set(value) = preferences.set(USER_TYPE, value)
        get() = preferences[USER_TYPE] ?: USER_TYPE_KID_VALUE

    var completedOnBoarding: Boolean
        set(value) = preferences.set(COMPLETED_ON_BOARDING, value)
        get() = preferences[COMPLETED_ON_BOARDING] ?: false

    var completedOnBoardingHome: Boolean
        set(value) = preferences.set(COMPLETED_ON_BOARDING_HOME, value)
        get() = preferences[COMPLETED_ON_BOARDING_HOME] ?: false

    var completedOnBoardingUser: Boolean
        set(value) = preferences.set(COMPLETED_ON_BOARDING_USER, value)
        get() = preferences[COMPLETED_ON_BOARDING_USER] ?: false
    var completedOnBoardingRanking: Boolean
        set(value) = preferences.set(COMPLETED_ON_BOARDING_RANKING, value)
        get() = preferences[COMPLETED_ON_BOARDING_RANKING] ?: false


    /**
     * Removes every key, so afterwards userType reads "kid" and all onboarding flags read false.
     */
    fun clearPrefs() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "AppSharedPreferences"
        const val USER_TYPE = "guest"
        const val USER_TYPE_KID_VALUE = "kid"
        const val USER_TYPE_ADULT_VALUE = "adult"
        const val COMPLETED_ON_BOARDING = "COMPLETED_ON_BOARDING"
        const val COMPLETED_ON_BOARDING_HOME = "COMPLETED_ON_BOARDING_HOME"
        const val COMPLETED_ON_BOARDING_USER = "COMPLETED_ON_BOARDING_USER"
        const val COMPLETED_ON_BOARDING_RANKING = "COMPLETED_ON_BOARDING_RANKING"
    }
}
