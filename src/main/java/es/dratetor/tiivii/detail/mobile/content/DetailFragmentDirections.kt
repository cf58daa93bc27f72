/*
 * Builds the navigation request that reopens the detail screen for another content id, pairing the
 * self-action id with a Bundle holding that id.
 */
package es.dratetor.tiivii.detail.mobile.content

import android.os.Bundle

import androidx.navigation.NavDirections

import es.dratetor.tiivii.app.R

class DetailFragmentDirections private constructor() {
    private data class ActionFragmentDetailSelf(
        val contentId: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragment_detail_self

        /**
         * Uses the "contentId" key that DetailFragmentArgs.fromBundle reads, so the reopened
         * screen can parse its argument.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("contentId", this.contentId)
            return result
        }
    }

    companion object {
        fun actionFragmentDetailSelf(contentId: Int): NavDirections =
                ActionFragmentDetailSelf(contentId)
    }
}
