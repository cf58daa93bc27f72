// Stand-in for the device's ARCore (Google Play Services for AR), which Robolectric lacks: its
// availability answer says this device has ARCore installed. Registered in robolectric.properties.
package es.dratetor.tiivii.host

import android.content.Context
import com.google.ar.core.ArCoreApk
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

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
