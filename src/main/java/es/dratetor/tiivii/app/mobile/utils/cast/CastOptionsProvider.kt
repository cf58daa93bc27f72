package es.dratetor.tiivii.app.mobile.utils.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * Provides information about the Cast receiver app to the SDK.
 * `CastOptions` is required by the Cast SDK to create a `CastContext` instance which plays an
 * essential role in orchestrating many Cast functions in your sender app. It lets you specify
 * the app's receiver application ID, the list of supported media control capabilities, and other
 * Cast-related options.
 */
class CastOptionsProvider : OptionsProvider {
    /**
     * The same activity serves as both the notification tap target and the expanded controller.
     */
    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions =
            NotificationOptions.Builder()
                .setTargetActivityClassName(CastExpandedControlsActivity::class.java.name)
                .build()
        val mediaOptions =
            CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(CastExpandedControlsActivity::class.java.name)
                .build()
        return CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setResumeSavedSession(true)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null adds no extra session providers, so only the default Cast session type is
        // available.
        return null
    }
}
