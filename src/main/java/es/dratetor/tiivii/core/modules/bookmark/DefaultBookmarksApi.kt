/*
 * Sends a user's bookmark changes to the backend over HTTP and returns that user's resulting
 * bookmarks. Each call builds its URL from a lazily computed base (backend URL plus API name from
 * ConfigModule) and the username, then sends it through the injected HttpModule. Both POST calls
 * use the same bookmarks path and differ only in their body. Their wrapped responses are unwrapped
 * with map, so every method yields the same Bookmarks type.
 */
package es.dratetor.tiivii.core.modules.bookmark

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.modules.bookmark.model.SendLatestPositionBookmark
import es.dratetor.tiivii.core.modules.bookmark.model.SendVideoFinishedBookmark
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

internal class DefaultBookmarksApi: BookmarksApi {

    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Built on first use rather than at construction, so ConfigModule is resolved from the
     * container only when the first request runs; later calls reuse the same string.
     */
    private val baseEndpoint by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        configModule.envConfig.backendUrl + "/iden/users/" + configModule.envConfig.apiName
    }

    override suspend fun sendLatestPosSec(
        contentId: Int,
        latestPosSec: Int,
        durationSec: Int,
        username: String
    ): Outcome<BookmarkModel.ApiResponse.Bookmarks, NetworkError> {
        val endpoint = baseEndpoint + "/user/$username/bookmarks"
        // Sends playback progress under the key videoCurrentPosition; both second values are sent
        // as given, with no check of one against the other.
        return http.post<BookmarkModel.ApiResponse.WrappedUserBookmarks>(endpoint, SendLatestPositionBookmark(
            contentId = contentId,
            key = "videoCurrentPosition",
            value = SendLatestPositionBookmark.Position(
                posSec = latestPosSec,
                durationSec = durationSec
            ))
        ).map { it.bookmarks }
    }

    override suspend fun sendVideoFinished(
        contentId: Int,
        username: String
    ): Outcome<BookmarkModel.ApiResponse.Bookmarks, NetworkError> {
        val endpoint = baseEndpoint + "/user/$username/bookmarks"
        // Uses the same path as sendLatestPosSec; hasFinished is always sent as true, so this call
        // can set the finished flag but never clear it.
        return http.post<BookmarkModel.ApiResponse.WrappedUserBookmarks>(
            httpUrl = endpoint,
            body = SendVideoFinishedBookmark(
                contentId = contentId,
                key = "finishedVideo",
                hasFinished = true
            )
        ).map { it.bookmarks }
    }

    override suspend fun deleteBookmark(
        username: String,
        contentId: Int,
        key: String
    ): Outcome<BookmarkModel.ApiResponse.Bookmarks, NetworkError> {
        // Unlike the POSTs, contentId and key travel as query parameters; for example, user u1,
        // content 7 and key finishedVideo give
        // .../user/u1/bookmarks?contentId=7&key=finishedVideo.
        val endpoint = baseEndpoint + "/user/$username/bookmarks?contentId=$contentId&key=$key"
        // The DELETE response is decoded directly as Bookmarks, with no wrapper to unwrap.
        return http.delete<BookmarkModel.ApiResponse.Bookmarks>(endpoint)
    }
}
