/*
 * Holds the player fragment's two navigation arguments and converts them to and from a Bundle
 * under the "contentId" and "chainedPlayback" keys. toBundle always writes both keys. fromBundle
 * requires both, with no defaults.
 */
package es.dratetor.tiivii.player.mobile.webview

import android.os.Bundle
import androidx.navigation.NavArgs

data class PlayerInteractiveFragmentArgs(
  val contentId: Int,
  val chainedPlayback: Boolean
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("contentId", this.contentId)
    result.putBoolean("chainedPlayback", this.chainedPlayback)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PlayerInteractiveFragmentArgs {
      // Sets the bundle's class loader to this class's loader before any value is read.
      bundle.classLoader = PlayerInteractiveFragmentArgs::class.java.classLoader
      val __contentId : Int
      // A missing key throws IllegalArgumentException rather than falling back to 0 or false.
      if (bundle.containsKey("contentId")) {
        __contentId = bundle.getInt("contentId")
      } else {
        throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
      }
      val __chainedPlayback : Boolean
      if (bundle.containsKey("chainedPlayback")) {
        __chainedPlayback = bundle.getBoolean("chainedPlayback")
      } else {
        throw IllegalArgumentException("Required argument \"chainedPlayback\" is missing and does not have an android:defaultValue")
      }
      return PlayerInteractiveFragmentArgs(__contentId, __chainedPlayback)
    }
  }
}
