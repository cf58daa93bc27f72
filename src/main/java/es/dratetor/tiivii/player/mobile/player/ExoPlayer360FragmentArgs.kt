/*
 * Holds the two required navigation arguments for the 360 player screen and copies them to and
 * from a Bundle under the keys contentId and chainedPlayback.
 */
package es.dratetor.tiivii.player.mobile.player

import android.os.Bundle

import androidx.navigation.NavArgs

data class ExoPlayer360FragmentArgs(
    val contentId: Int,
    val chainedPlayback: Boolean
) : NavArgs {
    fun toBundle() = Bundle().also {
        it.putInt("contentId", contentId)
        it.putBoolean("chainedPlayback", chainedPlayback)
    }
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExoPlayer360FragmentArgs {
            // Either key missing throws IllegalArgumentException, since no default is supplied; a
            // Bundle made by toBundle carries both keys and reads back to an equal instance.
            bundle.classLoader = ExoPlayer360FragmentArgs::class.java.classLoader
            return ExoPlayer360FragmentArgs(
                    if (bundle.containsKey("contentId")) {bundle.getInt("contentId")}
                    else {throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")},
                    if (bundle.containsKey("chainedPlayback")) {bundle.getBoolean("chainedPlayback")}
                    else {throw IllegalArgumentException("Required argument \"chainedPlayback\" is missing and does not have an android:defaultValue")}
            )
        }
    }
}
