/*
 * Carries the detail screen's one required argument, an integer content id, between a Bundle and a
 * typed object. toBundle writes it under the "contentId" key and fromBundle reads that same key
 * back, so the two must stay in step.
 */
package es.dratetor.tiivii.detail.mobile.content

import android.os.Bundle

import androidx.navigation.NavArgs

data class DetailFragmentArgs(
    val contentId: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailFragmentArgs {
            bundle.classLoader = DetailFragmentArgs::class.java.classLoader
            val __contentId : Int
            if (bundle.containsKey("contentId")) {
                __contentId = bundle.getInt("contentId")
            } else {
                // A bundle without the key fails here instead of using a default, because no
                // fallback id exists.
                throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
            }
            return DetailFragmentArgs(__contentId)
        }
    }
}
