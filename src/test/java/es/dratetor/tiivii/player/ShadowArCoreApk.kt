package es.dratetor.tiivii.player

import android.content.Context
import com.google.ar.core.ArCoreApk
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for ARCore's availability answer, which needs Google Play Services for AR on a
 * supported device: this device has ARCore installed.
 */
@Implements(value = ArCoreApk::class, isInAndroidSdk = false)
class ShadowArCoreApk {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(): ArCoreApk = object : ArCoreApk() {
            override fun checkAvailability(context: Context): Availability = Availability.SUPPORTED_INSTALLED
        }
    }
}
