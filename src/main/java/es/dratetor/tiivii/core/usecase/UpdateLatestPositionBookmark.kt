/*
 * Reports a viewer's playback position for a content item to the bookmark service, but only when
 * progress has moved far enough since the last reported position. It needs a stored login
 * username, turns milliseconds into whole-percent progress, and then either sends the position or
 * marks the video finished. The bookmarks that come back refresh the user's cache, and the outcome
 * holds the position in seconds.
 */
package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.bookmark.BookmarksService
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class UpdateLatestPositionBookmark(
    val contentId : Int,
    val posMs : Long,
    val durationMs : Long,
    val lastPosSec : Int? = null,
    val overrideProgressCheck : Boolean = false
) :
    OutcomeUseCase<Int, UpdateLatestPositionBookmark.Error>() {
    sealed class Error {
        object NoUserSession : Error()
        data class UnavailableBookmarkService(val networkError: NetworkError) : Error()
    }

    private val bookmarkService: BookmarksService by AndroidDi.diContainer.instance()
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Int, Error>
        get() = work@{

        // Without a stored auth username, nothing is sent and the use case fails with
        // NoUserSession.
        val username =
            authService.getStoredAuth()?.username
                ?: return@work failure(Error.NoUserSession)
        // Integer percent, truncated: posMs 30000 of durationMs 120000 gives 3000000/120000 = 25.
        val progress = if (posMs == 0L || durationMs == 0L) 0L else (posMs*100)/durationMs
        val lastProgress = lastPosSec?.let {
           // lastPosSec is in seconds, so it is scaled to milliseconds first: 24 s of 120000 ms
           // gives 2400000/120000 = 20.
           if (durationMs == 0L || it == 0) 0L else it * 1000 * 100 / durationMs
        }
        // Sent when progress moved forward by at least 5%, just crossed 98%, or the check is overridden
        val sendBookmark = lastProgress?.let {
            // With progress 25 and lastProgress 20, the gap of 5 sends. Any backward move never
            // sends, even when overridden. A null lastPosSec always sends.
            if (progress - it >= 0 && ((progress - it) >= 5 || (progress >= 98 && it < 98) || (overrideProgressCheck && (progress - it) >= 0))) true else false
        } ?: true

        // Bookmarks right now are in seconds, but come from a milliseconds "precision" system

        if(!sendBookmark) return@work success(lastPosSec!!)
        // At 98 percent or more, the video is reported finished instead of sending a position.
        if (progress < 98) {
            bookmarkService.sendLatestPosSec(contentId, (posMs / 1000).toInt(), (durationMs/1000).toInt(), username).map {
                userService.updateCachedUserBookmarks(it)
                (posMs / 1000).toInt()
            }.mapError { Error.UnavailableBookmarkService(it) }
        }
        else {
            bookmarkService.sendVideoFinished(contentId, username).map {
                userService.updateCachedUserBookmarks(it)
                (posMs / 1000).toInt()
            }.mapError { Error.UnavailableBookmarkService(it) }
        }
    }
}
