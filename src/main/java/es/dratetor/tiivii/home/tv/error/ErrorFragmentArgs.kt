/*
 * Carries the TV error screen's two texts between a Bundle and typed fields. toBundle writes them
 * under the keys "title" and "description", and fromBundle reads the same keys back and checks
 * them.
 */
package es.dratetor.tiivii.home.tv.error

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the TV error screen, reached by the deep link error/{title}/{description}. Both are
 * required: a bundle without one of them throws IllegalArgumentException.
 */
data class ErrorFragmentArgs(
    val title: String,
    val description: String
) : NavArgs {
    /**
     * These keys must stay equal to those fromBundle reads, or a round trip fails on a missing
     * key.
     */
    @Suppress("DEPRECATION")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("description", this.description)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): ErrorFragmentArgs {
            // Set before any read, so values unparcelled from this bundle load with this class's
            // loader.
            bundle.classLoader = ErrorFragmentArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                // A key that is present but holds null fails here, with a message of its own apart
                // from the missing-key case below.
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                // title is checked first, so a bundle lacking both keys reports title.
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __description : String?
            if (bundle.containsKey("description")) {
                __description = bundle.getString("description")
                if (__description == null) {
                    throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
            }
            return ErrorFragmentArgs(__title, __description)
        }
    }
}
