/*
 * Holds the one required contentId navigation argument for the news detail screen. toBundle writes
 * it under the "contentId" key, and fromBundle reads it back from that same key.
 */
package es.dratetor.tiivii.detail.mobile.news

import android.os.Bundle

import androidx.navigation.NavArgs

data class DetailNewsFragmentArgs(
    val contentId: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailNewsFragmentArgs {
            bundle.classLoader = DetailNewsFragmentArgs::class.java.classLoader
            val contentId : Int
            if (bundle.containsKey("contentId")) {
                contentId = bundle.getInt("contentId")
            } else {
                // A bundle without the key fails at once, instead of falling back to getInt's
                // default of 0.
                throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
            }
            return DetailNewsFragmentArgs(contentId)
        }
    }
}
