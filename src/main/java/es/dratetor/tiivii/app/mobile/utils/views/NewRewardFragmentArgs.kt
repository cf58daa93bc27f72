/*
 * Carries the reward screen's two string arguments under the keys NewRewardFragment reads,
 * "contentUrl" and "contentType". toBundle writes both of them. fromBundle reads them back and
 * requires each key to be present and non-null, throwing IllegalArgumentException for the first
 * one that fails.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/**
 * Both values are non-null, but empty strings are accepted and pass through unchanged.
 */
data class NewRewardFragmentArgs(
    val contentUrl: String,
    val contentType: String
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("contentUrl",this@NewRewardFragmentArgs.contentUrl)
        putString("contentType",this@NewRewardFragmentArgs.contentType)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewRewardFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = NewRewardFragmentArgs::class.java.classLoader
            // contentUrl is checked before contentType, so a bundle that lacks both reports
            // contentUrl.
            if (bundle.containsKey("contentUrl")) {
                val url = bundle.getString("contentUrl")
                if (url != null) {
                    if (bundle.containsKey("contentType")) {
                        val type = bundle.getString("contentType")
                        if (type != null) { return NewRewardFragmentArgs(url, type) }
                        else { throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value.") }
                    } else { throw IllegalArgumentException("Required argument \"contentType\" is missing and does not have an android:defaultValue") }
                } else { throw IllegalArgumentException("Argument \"contentUrl\" is marked as non-null but was passed a null value.") }
            } else { throw IllegalArgumentException("Required argument \"contentUrl\" is missing and does not have an android:defaultValue") }
        }
    }
}
