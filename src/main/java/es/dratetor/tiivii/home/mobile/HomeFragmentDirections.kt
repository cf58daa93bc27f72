/*
 * Builds the NavDirections for three navigation actions that start from the home screen, pairing
 * each action id from R with a Bundle of its arguments. Callers can only use the companion factory
 * functions, because the outer constructor and the direction classes are private. The navigation
 * controller then reads getActionId and getArguments from the returned object. The detail and news
 * directions carry an Int under "contentId", and the full content direction carries a
 * FullContentType under "fullContentType".
 */
package es.dratetor.tiivii.home.mobile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import java.io.Serializable

class HomeFragmentDirections private constructor() {
  private data class ActionFragmentHomeToFragmentDetail(
    public val contentId: Int
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_fragment_home_to_fragment_detail

    /**
     * Each call builds a new Bundle from the stored contentId, so a caller cannot change this
     * direction's arguments through a Bundle it received earlier.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        return result
      }
  }

  private data class ActionFragmentHomeToFragmentDetailNews(
    public val contentId: Int
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_fragment_home_to_fragment_detail_news

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        return result
      }
  }

  private data class ActionFragmentHomeToFragmentFullContent(
    public val fullContentType: FullContentType
  ) : NavDirections {
    override fun getActionId(): Int =
      R.id.action_fragment_home_to_fragment_full_content

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a FullContentType that implements both is
        // stored as a Parcelable. If it implements neither, building the Bundle throws
        // UnsupportedOperationException and no arguments are returned.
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

  public companion object {
    public fun actionFragmentHomeToFragmentDetail(contentId: Int): NavDirections =
        ActionFragmentHomeToFragmentDetail(contentId)

    public fun actionFragmentHomeToFragmentDetailNews(contentId: Int): NavDirections =
        ActionFragmentHomeToFragmentDetailNews(contentId)

    public fun actionFragmentHomeToFragmentFullContent(fullContentType: FullContentType):
        NavDirections = ActionFragmentHomeToFragmentFullContent(fullContentType)
  }
}
