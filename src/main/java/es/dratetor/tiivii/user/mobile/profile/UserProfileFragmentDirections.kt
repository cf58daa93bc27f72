/*
 * Supplies navigation directions from the user profile screen to four destinations. Each
 * destination is reached by an action id with no arguments.
 */
package es.dratetor.tiivii.user.mobile.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R

/**
 * The private constructor leaves only the companion functions. Each returns an
 * ActionOnlyNavDirections wrapping an action id from es.dratetor.tiivii.app.R.
 */
class UserProfileFragmentDirections private constructor() {
  companion object {
    public fun actionFragmentUserProfileToFragmentEditUserData(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_user_profile_to_fragment_edit_user_data)

    public fun actionFragmentUserProfileToFragmentAddContent(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_user_profile_to_fragment_add_content)

    public fun actionFragmentUserProfileToFragmentRanking(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_user_profile_to_fragment_ranking)

    public fun actionFragmentUserProfileToFragmentTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_user_profile_to_fragment_tutorial)
  }
}
