/*
 * Builds navigation directions from the home screen: a plain action to the search screen, and an
 * action to the detail screen that carries the selected id. Callers get both only through the
 * companion factory functions.
 */
package es.dratetor.tiivii.home.tv

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R

class HomeFragmentDirections private constructor() {
  private data class ActionFragmentHomeToFragmentDetailTv(
    public val id: Int,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_fragment_home_to_fragment_detail_tv

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The id goes in under the key "id", so the destination reads it by that name.
        result.putInt("id", this.id)
        return result
      }
  }

  public companion object {
    public fun actionFragmentHomeToFragmentSearchTv(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_home_to_fragment_search_tv)

    public fun actionFragmentHomeToFragmentDetailTv(id: Int): NavDirections =
        ActionFragmentHomeToFragmentDetailTv(id)
  }
}
