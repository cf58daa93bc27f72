/*
 * Supplies the argument-free action from the player screen to the detail screen. The private
 * constructor leaves only the companion function usable.
 */
package es.dratetor.tiivii.player.tv

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import es.dratetor.tiivii.app.R

class ExoPlayerFragmentDirections private constructor() {
    companion object {
        fun actionFragmentPlayerToFragmentDetail(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_fragment_player_to_fragment_detail)
        }
    }
}
