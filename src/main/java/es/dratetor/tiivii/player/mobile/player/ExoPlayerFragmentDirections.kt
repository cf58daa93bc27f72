/*
 * Builds the navigation action from the player screen to the detail screen, pairing the action id
 * with a Bundle whose contentId key holds the id.
 */
package es.dratetor.tiivii.player.mobile.player

import android.os.Bundle

import androidx.navigation.NavDirections

import es.dratetor.tiivii.app.R

class ExoPlayerFragmentDirections private constructor() {
    /**
     * Private, so callers get it only as a plain NavDirections through the companion factory.
     */
    private data class ActionFragmentPlayerToFragmentDetail(val contentId: Int) : NavDirections {
        override fun getActionId() = R.id.action_fragment_player_to_fragment_detail
        override fun getArguments() = Bundle().also {
            it.putInt("contentId", contentId)
        }
    }
    companion object {
        fun actionFragmentPlayerToFragmentDetail(contentId: Int): NavDirections = ActionFragmentPlayerToFragmentDetail(contentId)
    }
}
