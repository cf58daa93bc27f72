/*
 * Implements the bookmark service on top of BookmarksApi, which it takes lazily from the Kodein
 * container, and turns raw responses into bookmark lists. A position report is a single call. A
 * finished video takes two calls in sequence, and only the second call's response becomes the
 * result.
 */
package es.dratetor.tiivii.core.modules.bookmark

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

internal class DefaultBookmarksService : BookmarksService {

    /**
     * Kodein resolves this delegate on first access, so the container needs a BookmarksApi binding
     * before either method runs.
     */
    private val bookmarksApi: BookmarksApi by AndroidDi.diContainer.instance()


    override suspend fun sendLatestPosSec(
        contentId: Int,
        latestPosSec: Int, durationSec: Int, username: String
    ): Outcome<List<BookmarkModel.Model.Bookmark>, NetworkError> {
        return bookmarksApi.sendLatestPosSec(
            contentId,
            latestPosSec,
            durationSec,
            username
        )
            .map { it.toModel() }
    }

    /**
     * Enviar el evento `videoFinished` al API.
     *
     * @param username nombre de usuario
     */
    override suspend fun sendVideoFinished(
        contentId: Int,
        username: String
    ): Outcome<List<BookmarkModel.Model.Bookmark>, NetworkError> {

        // If the finish report fails, its Failure is returned unchanged and the delete is never
        // attempted.
        return when (val result = bookmarksApi.sendVideoFinished(contentId, username)) {

            is Failure -> result

            is Success -> {
                // After a successful finish report, the entry under the key videoCurrentPosition
                // is deleted. The finish response is discarded, and the returned list comes from
                // the delete response. A failed delete is returned as the result even though the
                // finish report succeeded.
                when (val deleteResult = bookmarksApi.deleteBookmark(
                    username,
                    contentId,
                    "videoCurrentPosition"
                )) {
                    is Failure -> deleteResult
                    is Success -> deleteResult.map {
                        it.toModel()
                    }
                }
            }
        }
    }

}
