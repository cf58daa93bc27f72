/*
 * Declares the raw network calls for one user's bookmarks on a content item. Each call returns
 * either the API's bookmarks response or a NetworkError.
 */
package es.dratetor.tiivii.core.modules.bookmark

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.util.Outcome

internal interface BookmarksApi {

    suspend fun sendLatestPosSec(contentId: Int, latestPosSec: Int, durationSec: Int, username: String): Outcome<BookmarkModel.ApiResponse.Bookmarks, NetworkError>

    suspend fun sendVideoFinished(contentId: Int, username: String): Outcome<BookmarkModel.ApiResponse.Bookmarks, NetworkError>

    /**
     * The key selects which stored entry to remove; DefaultBookmarksService passes
     * videoCurrentPosition here.
     */
    suspend fun deleteBookmark(username: String, contentId: Int, key: String): Outcome<BookmarkModel.ApiResponse.Bookmarks, NetworkError>
}
