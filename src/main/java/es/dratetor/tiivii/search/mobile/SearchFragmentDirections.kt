/*
 * Builds navigation actions that lead from the search screen to one of two detail destinations,
 * each carrying a content id. Callers use the companion factories, which return plain
 * NavDirections. The private data classes behind them pair a fixed action id with a Bundle that
 * holds the id under "contentId".
 */
package es.dratetor.tiivii.search.mobile

import android.os.Bundle
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R

/**
 * The private constructor means no instances are made; only the companion factories are used.
 */
class SearchFragmentDirections private constructor() {
    private data class ActionFragmentSearchToFragmentDetail(val contentId: Int) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_fragment_search_to_fragment_detail

        override fun getArguments(): Bundle {
            // A new Bundle is built on every call, so no caller shares another's arguments.
            val result = Bundle()
            result.putInt("contentId", this.contentId)
            return result
        }
    }

    private data class ActionFragmentSearchToFragmentDetailNews(val contentId: Int) :
        NavDirections {
        override fun getActionId(): Int =
            R.id.action_fragment_search_to_fragment_detail_news

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("contentId", this.contentId)
            return result
        }
    }

    companion object {
        fun actionFragmentSearchToFragmentDetail(contentId: Int): NavDirections =
            ActionFragmentSearchToFragmentDetail(contentId)

        fun actionFragmentSearchToFragmentDetailNews(contentId: Int): NavDirections =
            ActionFragmentSearchToFragmentDetailNews(contentId)
    }
}
