/*
 * Builds the navigation action that opens the news detail destination again on itself for another
 * content id; the companion factory returns it as NavDirections and keeps the action class
 * private.
 */
package es.dratetor.tiivii.detail.mobile.news

import android.os.Bundle

import androidx.navigation.NavDirections

import es.dratetor.tiivii.app.R

class DetailNewsFragmentDirections private constructor() {
    private data class ActionFragmentDetailSelf(
        val contentId: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragment_detail_self

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("contentId", this.contentId)
                return result
            }
    }

    companion object {
        fun actionFragmentDetailSelf(contentId: Int): NavDirections = ActionFragmentDetailSelf(contentId)
    }
}
