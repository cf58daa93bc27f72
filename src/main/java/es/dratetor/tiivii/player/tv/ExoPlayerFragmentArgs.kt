/*
 * Carries the player screen's navigation arguments. toBundle writes the three values under fixed
 * string keys, and fromBundle reads them back using the same keys, so a key renamed in one place
 * must be renamed in the other.
 */
package es.dratetor.tiivii.player.tv

import android.os.Bundle
import androidx.navigation.NavArgs

data class ExoPlayerFragmentArgs(
    val contentId: Int,
    val ids: String = "-1",
    val chainedPlayback: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        result.putString("ids", this.ids)
        result.putBoolean("chainedPlayback", this.chainedPlayback)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExoPlayerFragmentArgs {
            bundle.classLoader = ExoPlayerFragmentArgs::class.java.classLoader
            val contentId: Int
            if (bundle.containsKey("contentId")) {
                contentId = bundle.getInt("contentId")
            } else {
                // contentId and chainedPlayback have no default, so a bundle missing either key
                // fails here instead of producing arguments.
                throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
            }

            val ids: String
            if (bundle.containsKey("ids")) {
                // Only an absent key falls back to "-1". A key that is present but holds null
                // throws instead.
                ids = bundle.getString("ids") ?: throw IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.")
            } else {
                ids = "-1"
            }

            val chainedPlayback: Boolean
            if (bundle.containsKey("chainedPlayback")) {
                chainedPlayback = bundle.getBoolean("chainedPlayback")
            } else {
                throw IllegalArgumentException("Required argument \"chainedPlayback\" is missing and does not have an android:defaultValue")
            }

            return ExoPlayerFragmentArgs(contentId, ids, chainedPlayback)
        }
    }
}
