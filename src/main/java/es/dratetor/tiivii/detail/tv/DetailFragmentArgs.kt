/*
 * Carries one required content id between navigation destinations by writing it to a Bundle and
 * reading it back under the key "id".
 */
package es.dratetor.tiivii.detail.tv

import android.os.Bundle

import androidx.navigation.NavArgs

data class DetailFragmentArgs(
  val id: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("id", this.id)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DetailFragmentArgs {
      bundle.classLoader = DetailFragmentArgs::class.java.classLoader
      val __id : Int
      // getInt would return 0 for a missing key, which cannot be told apart from a real id of 0,
      // so a missing key throws instead.
      if (bundle.containsKey("id")) {
        __id = bundle.getInt("id")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      return DetailFragmentArgs(__id)
    }
  }
}
