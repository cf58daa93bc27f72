/*
 * Carries the home screen's navigation arguments. screenId is written to and read from a Bundle
 * under the key "screenId", and a missing key yields -789, the same value as
 * HomeController.DEFAULT_SCREEN_ID, which makes the controller load its default screen.
 */
package es.dratetor.tiivii.home.mobile

import android.os.Bundle
import androidx.navigation.NavArgs

data class HomeFragmentArgs(
    val screenId: Int = -789
) : NavArgs {
    @Suppress("DEPRECATION")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("screenId", this.screenId)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): HomeFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = HomeFragmentArgs::class.java.classLoader
            val __screenId : Int
            if (bundle.containsKey("screenId")) {
                __screenId = bundle.getInt("screenId")
            } else {
                __screenId = -789
            }
            return HomeFragmentArgs(__screenId)
        }
    }
}
