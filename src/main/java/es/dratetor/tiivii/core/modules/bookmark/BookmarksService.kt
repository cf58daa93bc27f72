/*
 * Public contract for reporting playback progress and completion of a content item. It returns the
 * user's bookmarks as model objects rather than raw API responses, or a NetworkError.
 */
package es.dratetor.tiivii.core.modules.bookmark

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.util.Outcome

interface BookmarksService {

    /**
     * Position and duration are whole seconds. The result is the bookmark list built from the
     * API's reply to this report.
     */
    suspend fun sendLatestPosSec(contentId: Int, latestPosSec: Int, durationSec: Int, username: String): Outcome<List<BookmarkModel.Model.Bookmark>, NetworkError>

    suspend fun sendVideoFinished(contentId: Int, username: String): Outcome<List<BookmarkModel.Model.Bookmark>, NetworkError>

    companion object {

        const val ADD_BOOKMARK_EVERY_PERCENT = 5

        /**
         * Porcentaje de la duración a partir del cual se considera finalizada la reproducción.
         */
        const val FINISHED_PLAYBACK_PERCENT = 98
    }
}
