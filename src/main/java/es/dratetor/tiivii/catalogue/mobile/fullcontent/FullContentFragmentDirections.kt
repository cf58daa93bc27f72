/*
 * Builds the navigation action from the full-content screen to the detail screen: the companion
 * factory wraps a content id in a private NavDirections, and its arguments bundle carries that id
 * under the key "contentId".
 */
package es.dratetor.tiivii.catalogue.mobile.fullcontent

import android.os.Bundle
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R

class FullContentFragmentDirections private constructor() {
  private data class ActionFragmentFullContentToFragmentDetail(
    public val contentId: Int,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_fragment_full_content_to_fragment_detail

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putInt("contentId", this.contentId)
        return result
      }
  }

  public companion object {
    public fun actionFragmentFullContentToFragmentDetail(contentId: Int): NavDirections =
        ActionFragmentFullContentToFragmentDetail(contentId)
  }
}
