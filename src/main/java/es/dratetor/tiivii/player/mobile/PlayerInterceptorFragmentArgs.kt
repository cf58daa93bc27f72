/*
 * Holds the interceptor's three navigation arguments and converts them to and from a Bundle under
 * the same keys the fragment reads. toBundle writes every field, and fromBundle insists that every
 * key be present, throwing IllegalArgumentException otherwise. For example, contentId 42,
 * contentType "VOD" and chainedPlayback false survive toBundle and then fromBundle as an equal
 * instance.
 */
package es.dratetor.tiivii.player.mobile

import android.os.Bundle
import androidx.navigation.NavArgs

data class PlayerInterceptorFragmentArgs(
    val contentId: Int,
    val contentType: String,
    val chainedPlayback: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        result.putString("contentType", this.contentType)
        result.putBoolean("chainedPlayback", this.chainedPlayback)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlayerInterceptorFragmentArgs {
            // The loader is set before any read, so the bundle unparcels its contents with this
            // class's loader.
            bundle.classLoader = PlayerInterceptorFragmentArgs::class.java.classLoader
            val __contentId : Int
            // The key check is needed because getInt returns 0 for a missing key, which could not
            // be told apart from a real id of 0.
            if (bundle.containsKey("contentId")) {
                __contentId = bundle.getInt("contentId")
            } else {
                throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
            }
            val __contentType : String?
            if (bundle.containsKey("contentType")) {
                __contentType = bundle.getString("contentType")
                // A key can be present yet hold null, and contentType is non-null in the data
                // class.
                if (__contentType == null) {
                    throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentType\" is missing and does not have an android:defaultValue")
            }
            val __chainedPlayback : Boolean
            // getBoolean would silently yield false for a missing key, so its absence is rejected
            // instead.
            if (bundle.containsKey("chainedPlayback")) {
                __chainedPlayback = bundle.getBoolean("chainedPlayback")
            } else {
                throw IllegalArgumentException("Required argument \"chainedPlayback\" is missing and does not have an android:defaultValue")
            }
            return PlayerInterceptorFragmentArgs(__contentId, __contentType, __chainedPlayback)
        }
    }
}
