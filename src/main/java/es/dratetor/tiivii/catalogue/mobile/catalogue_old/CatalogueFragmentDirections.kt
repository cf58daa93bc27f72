/*
 * Builds the navigation actions that leave the catalogue screen, one toward a content detail
 * destination and one toward a full-content destination. Each companion factory wraps its argument
 * in a private data class, which supplies a fixed action id and packs the argument into a Bundle
 * under a fixed key when navigation asks for it.
 */
package es.dratetor.tiivii.catalogue.mobile.catalogue_old

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import java.io.Serializable

class CatalogueFragmentDirections private constructor() {
    companion object {
        fun actionFragmentCatalogueToFragmentDetail(contentId: Int): NavDirections =
            ActionFragmentCatalogueToFragmentDetail(contentId)

        fun actionFragmentCatalogueToFragmentFullContent(fullContentType: FullContentType): NavDirections =
            ActionFragmentCatalogueToFragmentFullContent(fullContentType)
    }

    /**
     * Holds the content id passed to the detail destination under the "contentId" key.
     */
    private data class ActionFragmentCatalogueToFragmentDetail(val contentId: Int) : NavDirections {
        override fun getActionId() = R.id.action_fragment_catalogue_to_fragment_detail

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments() = Bundle().apply {
            putInt("contentId", this@ActionFragmentCatalogueToFragmentDetail.contentId)
        }
    }

    private data class ActionFragmentCatalogueToFragmentFullContent(val fullContentType: FullContentType) : NavDirections {
        override fun getActionId() = R.id.action_fragment_catalogue_to_fragment_full_content

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments() = Bundle().apply {
            // Parcelable is checked before Serializable, so a type implementing both is stored
            // with putParcelable.
            if (Parcelable::class.java.isAssignableFrom(FullContentType::class.java)) {
                putParcelable("fullContentType", this@ActionFragmentCatalogueToFragmentFullContent.fullContentType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FullContentType::class.java)) {
                putSerializable("fullContentType", this@ActionFragmentCatalogueToFragmentFullContent.fullContentType as Serializable)
            } else {
                // A Kotlin enum implements Serializable, so an enum reaches the previous branch
                // and never gets here.
                throw UnsupportedOperationException("${FullContentType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }
}
