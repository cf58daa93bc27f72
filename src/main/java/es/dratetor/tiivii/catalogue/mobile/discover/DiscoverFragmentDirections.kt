/*
 * Builds the navigation directions for leaving the discover screen. One action goes to a detail
 * destination with an integer content id, and the other goes to a full-content destination with a
 * FullContentType. The class and both action types are private, so callers can only reach them
 * through the companion factory functions. Each returned object pairs a resource action id with a
 * Bundle that getArguments builds fresh on every call.
 */
package es.dratetor.tiivii.catalogue.mobile.discover

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import java.io.Serializable

class DiscoverFragmentDirections private constructor() {
  private data class ActionFragmentDiscoverToFragmentDetail(
    val contentId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_fragment_discover_to_fragment_detail

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        // The Bundle key is the string "contentId", and the receiving destination reads the value
        // back under this exact key.
        result.putInt("contentId", this.contentId)
        return result
      }
  }

  private data class ActionFragmentDiscoverToFragmentFullContent(
    val fullContentType: FullContentType
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_fragment_discover_to_fragment_full_content

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        // The check runs on the FullContentType class rather than the instance, so the same branch
        // is taken on every call. Parcelable is tried before Serializable, and if the type is
        // neither, the exception is thrown only when the arguments are requested.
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
  }

  companion object {
    public fun actionFragmentDiscoverToFragmentDetail(contentId: Int): NavDirections =
        ActionFragmentDiscoverToFragmentDetail(contentId)

    public fun actionFragmentDiscoverToFragmentFullContent(fullContentType: FullContentType):
        NavDirections = ActionFragmentDiscoverToFragmentFullContent(fullContentType)
  }
}
