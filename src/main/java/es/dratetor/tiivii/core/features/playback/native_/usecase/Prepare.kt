/*
 * Prepares native playback of one content item and returns what the player screen needs to start.
 * The flow runs in a fixed order: it checks the session, resolves the language, fetches the
 * content, filters it by type, gets HLS urls, gates one url through CAS, may start location
 * tracking, optionally resets the playlist, and finally hands the content to the injected Player.
 * Required steps stop the run with a Prepare.Error, either through getOrAbort or an early
 * return@work failure. Optional data (bookmarks, QR code, checkpoints) falls back to null or an
 * empty list instead of failing.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import androidx.fragment.app.FragmentActivity

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.*
import es.dratetor.tiivii.core.features.playback.model.PlaybackModel.Model.PlayerPrepared
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel.Model.PlaybackContent
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel.Model.PlaybackLockReason
import es.dratetor.tiivii.core.features.playback.native_.model.Player
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel
import es.dratetor.tiivii.core.modules.cas.CasService
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.geolocation.LocationModel.Model.LocationTrackingStatus
import es.dratetor.tiivii.core.modules.geolocation.LocationService
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.modules.share.ShareService
import es.dratetor.tiivii.core.modules.video.VideoService
import es.dratetor.tiivii.core.modules.video.model.VideoModel
import es.dratetor.tiivii.core.qr.QRService
import es.dratetor.tiivii.core.usecase.CheckUserSession
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import java.lang.ref.WeakReference

import kotlin.random.Random

import org.kodein.di.instance

/**
 * chainedPlayback decides whether the playback playlist is kept; the activity is held only weakly
 * and is passed on as the DI argument for the location service.
 */
class Prepare (
    private val contentId: Int,
    private val surface: Surface,
    activity: WeakReference<FragmentActivity>,
    private val chainedPlayback: Boolean
): OutcomeUseCase<PlayerPrepared, Prepare.Error>() {

    /**
     * Failures the caller can get: a missing session, content that cannot be played (with a text
     * reason), or content the CAS check locks (with a typed lock reason).
     */
    sealed class Error {
        object SessionUnavailable : Error()
        data class ContentUnavailable(val reason: String) : Error()
        data class PlaybackLocked(val reason: PlaybackLockReason) : Error()
    }

    /**
     * Each dependency is a Kodein lazy delegate, so it is resolved from the container on first
     * access inside work, not when Prepare is constructed.
     */
    private val player: Player by AndroidDi.getDiContainer().instance()
    private val contentService: ContentService by AndroidDi.getDiContainer().instance()
    private val videoService: VideoService by AndroidDi.getDiContainer().instance()
    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    private val userService: UserService by AndroidDi.getDiContainer().instance()
    private val shareService: ShareService by AndroidDi.getDiContainer().instance()
    private val qrService: QRService by AndroidDi.getDiContainer().instance()
    private val checkpointService: CheckpointService by AndroidDi.getDiContainer().instance()
    private val casService: CasService by AndroidDi.getDiContainer().instance()
    /**
     * Unlike the other services, the location service is requested with the activity reference as
     * its instance argument.
     */
    private val locationService: LocationService by AndroidDi.getDiContainer().instance(arg = activity)
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * The work@ label lets the type and url checks exit the lambda early with a failure.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<PlayerPrepared, Error> = work@{

        // The session is checked for the PLAYBACK component before any service is called.
        when(CheckUserSession().invokeWith(ComponentId.PLAYBACK)) {

            is Failure -> {
                // A failed session check returns here, so no content, CAS or location call is
                // made.
                failure(Error.SessionUnavailable)
            }

            is Success -> {

                // User ID and language
                val userId = authService.getStoredAuth()?.username
                // An anonymous user gets the default signup language. A signed-in user also falls
                // back to it when the user lookup fails or has no preferred language.
                val language = if(userId == null) configModule.coreConfig.signup.defaultLanguage else
                                  userService.getUser(userId).getOrNull()
                                                             ?.preferredLanguage
                                                             ?: configModule.coreConfig.signup.defaultLanguage

                // Content retrieval
                val content = contentService.getContent(contentId, language = language, username = userId)
                    .mapError { Error.ContentUnavailable("Unavailable content info retrieval service") }
                    .getOrAbort()

                // Content check (type)
                val supported = when(content.type) {
                    // The when is used as an expression over the enum, so it must be exhaustive,
                    // and a new ContentType will not compile until it is classified here.
                    CONTAINER -> false
                    VOD -> true
                    LIVE -> true
                    LIVE_TIIVII -> true
                    VOD_360 -> true
                    AR -> false
                    VR -> false
                    IFRAME -> false
                    NEWS -> false
                    UNKNOWN -> false
                    VOD_FORKED -> true
                }
                // Unsupported types fail here, before any video url is requested.
                if(!supported) return@work failure(
                    Error.ContentUnavailable("Unsupported content type ${content.type}")
                )

                // Check if a playable url is available
                val videos = videoService.getVideoUrls(content, VideoModel.Model.Type.HLS)
                    .mapError { Error.ContentUnavailable("Unavailable streaming url retrieval service") }
                    .getOrAbort()
                // This guard also protects Random.nextInt(0, videos.size) further down, which
                // would throw if the list were empty.
                if(videos.isEmpty()) return@work failure(Error.ContentUnavailable("No streaming url available"))

                // User bookmarks
                val user = userId?.let { userService.getUser(it, true).getOrNull() }
                // If there is no user id, or the refreshed lookup fails, bookmarks come from the
                // cached user instead.
                val bookmarks = user?.bookmarks ?: userService.getCachedUser().bookmarks
                // A null result means there is no stored position. PlayerPrepared then gets 0 as
                // the start position and null as the raw position, so the two can be told apart.
                val videoPositionViewed = BookmarkModel.Model.Bookmark.findLatestVideoPositionViewed(content.id, bookmarks)

                // Remote QR code as base64 encoding
                val link = shareService.getPlayerLink(
                    content.id,
                    content.type.toString(),
                    content.title,
                    content.description,
                    content.banner?.url.orEmpty())
                    .getOrNull()
                // The QR code is built only when a share link was obtained; a link failure just
                // leaves qrCode null.
                val qrCode = link?.let { qrService.qrAsBase64(it, 300, 300) }

                // Video checkpoints
                val checkpoints = checkpointService.getCheckpoints(contentId)
                    .getOrNull()
                    ?: emptyList()

                // CAS check and get playable video
                val video = casService
                    .getPlayableVideo(contentId, userId, videos[Random.nextInt(0, videos.size)])
                    .mapError { casError ->
                        when(casError) {
                            is CasService.Error.CasNotAvailable -> Error.ContentUnavailable("Unavailable CAS service")
                            // The CAS url is picked uniformly at random; with three urls the index
                            // is 0, 1 or 2. UserNotAllowed and Unknown both map to the generic Cas
                            // lock, while CasNotAvailable maps to ContentUnavailable instead of a
                            // lock.
                            CasService.Error.UserNotAllowed -> Error.PlaybackLocked(PlaybackLockReason.Cas)
                            is CasService.Error.MissingAchievements -> Error.PlaybackLocked(PlaybackLockReason.MissingAchievements(casError.achievements))
                            is CasService.Error.ProductNotPurchased -> Error.PlaybackLocked(PlaybackLockReason.ProductNotPurchased(casError.products))
                            CasService.Error.RatingLocked -> Error.PlaybackLocked(PlaybackLockReason.RatingLocked)
                            CasService.Error.Unknown -> Error.PlaybackLocked(PlaybackLockReason.Cas)
                        }
                    }
                    .getOrAbort()

                // Start location service
                var locationServiceStatus: LocationTrackingStatus = LocationTrackingStatus.Off
                // Tracking starts only for geolocation-enabled content on Android with a signed-in
                // user; otherwise the status stays Off.
                if(content.geolocationActive && PLATFORM_ID == PlatformModel.Model.Platform.ANDROID && userId != null) {
                    locationService
                        .start(userId, 5000L)
                        .map {
                            // The status is set as a side effect and the chain's result is
                            // dropped, so a location failure never stops preparation.
                            locationServiceStatus = LocationTrackingStatus.On
                        }
                        .mapError {
                            // The when has no else branch, so it covers exactly the two
                            // LocationService.Error cases shown.
                            locationServiceStatus = when(it) {
                                is LocationService.Error.GpsDisabled -> LocationTrackingStatus.GpsDisabled(it.error)
                                is LocationService.Error.MissingPermission -> LocationTrackingStatus.MissingPermission(it.explainToUser)
                            }
                        }
                }

                // Build content
                val playbackContent = PlaybackContent(content, content.background, video, checkpoints)

                // Reset the playback playlist unless playback is chained
                if(!chainedPlayback) {
                    // Without chaining the playlist is cleared before player.prepare, so this
                    // content starts a fresh sequence.
                    videoService.resetPlaybackPlaylist()
                }

                // Prepare player
                player.prepare(playbackContent, surface)

                // Return response
                success(
                    PlayerPrepared(
                        playbackContent,
                        videoPositionViewed?.latestPositionSec ?: 0,
                        videoPositionViewed?.latestPositionSec,
                        content.startTimeMs,
                        qrCode,
                        locationServiceStatus
                    )
                )
            }
        }
    }
}
