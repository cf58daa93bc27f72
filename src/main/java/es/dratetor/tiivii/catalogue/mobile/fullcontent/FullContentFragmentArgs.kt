/*
 * Moves the single required argument fullContentType between a Bundle and a typed object, always
 * under the key "fullContentType". toBundle and fromBundle both choose Parcelable or Serializable
 * storage by checking at runtime what FullContentType implements. Both throw
 * UnsupportedOperationException when it implements neither.
 */
package es.dratetor.tiivii.catalogue.mobile.fullcontent

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import java.io.Serializable

data class FullContentFragmentArgs(
    val fullContentType: FullContentType
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(FullContentType::class.java)) {
            result.putParcelable("fullContentType", this.fullContentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FullContentType::class.java)) {
            result.putSerializable("fullContentType", this.fullContentType as Serializable)
        } else {
            throw UnsupportedOperationException(FullContentType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FullContentFragmentArgs {
            // Setting the class loader lets the bundle unmarshal this app's classes.
            bundle.classLoader = FullContentFragmentArgs::class.java.classLoader
            val __fullContentType : FullContentType?
            if (bundle.containsKey("fullContentType")) {
                if (Parcelable::class.java.isAssignableFrom(FullContentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(FullContentType::class.java)) {
                    // get reads back the value whether it was stored as Parcelable or as
                    // Serializable.
                    __fullContentType = bundle.get("fullContentType") as FullContentType?
                    if (__fullContentType == null) {
                        throw IllegalArgumentException("Argument \"fullContentType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(FullContentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"fullContentType\" is missing and does not have an android:defaultValue")
            }
            return FullContentFragmentArgs(__fullContentType)
        }
    }
}
