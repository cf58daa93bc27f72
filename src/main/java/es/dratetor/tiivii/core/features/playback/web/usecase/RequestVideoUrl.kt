/*
 * Builds the player URL for one content item and, when that content has geolocation active, starts
 * location tracking before handing the URL back. The work block runs in a fixed order: choose a
 * language, fetch the content, read the access token, ask CAS for a hash, then optionally start
 * location. A failure at any step ends the block with one case of the nested Error class. The
 * caller gets either the finished URL string or one of those errors.
 */
package es.dratetor.tiivii.core.features.playback.web.usecase

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ResolvableApiException
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.cas.CasService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.geolocation.LocationService
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import java.lang.ref.WeakReference
import org.kodein.di.instance

/**
 * The activity reference is used only to resolve the location service. The contentId stays fixed
 * for the life of the use case.
 */
@Suppress("USELESS_CAST")
class RequestVideoUrl(
    private val contentId: Int,
    activity: WeakReference<FragmentActivity>
) : OutcomeUseCase<String, RequestVideoUrl.Error>() {

    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val userService: UserService by AndroidDi.diContainer.instance()
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    /**
     * Unlike the other services, this instance is resolved with the activity reference as its
     * argument.
     */
    private val locationService: LocationService by AndroidDi.diContainer.instance(arg = activity)
    private val casService: CasService by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String, Error>
        get() = work@{
            // With no stored auth the username is null, and the signup default language is used.
            val username = authService.getStoredAuth()?.username

            val preferredLanguage = if (null == username) {
                configModule.coreConfig.signup.defaultLanguage
            } else {
                // A failed user lookup is not an error here. getOrNull drops it, and the default
                // language applies instead.
                val user = userService.getUser(username).getOrNull()

                user?.preferredLanguage ?: configModule.coreConfig.signup.defaultLanguage
            }

            val contentResponse = contentService.getContent(
                contentId,
                language = preferredLanguage,
                username = username
            ).mapError {
                // Session expiry gets its own case so callers can tell it apart from other network
                // failures while fetching content.
                if (it.hasSessionExpired()) Error.SessionExpired
                else Error.RetrievingContent(it)
            }.getOrAbort()

            // The stored auth is read again at this point. If it has no access token, the use case
            // fails even though the content was already fetched.
            val accessToken = authService.getStoredAuth()?.params?.accessToken
                ?: return@work failure(Error.UserSessionUnavailable)

            // Example: backendUrl B, apiName A, contentId 42 and token T give
            // B/player/A/42?token=T.
            var urlContent = configModule.envConfig.backendUrl +
                    "/player/" +
                    configModule.envConfig.apiName +
                    "/" + contentId + "?token=" + accessToken

            val hash = casService.getContentHash(contentId).mapError {
                // CasNotAvailable maps to ContentUnavailable, and every other CAS error becomes
                // PlaybackLocked. Unknown and UserNotAllowed both map to the generic Cas reason.
                when (it) {
                    is CasService.Error.CasNotAvailable -> Error.ContentUnavailable
                    CasService.Error.RatingLocked -> Error.PlaybackLocked(PlaybackModel.Model.PlaybackLockReason.RatingLocked)
                    CasService.Error.Unknown -> Error.PlaybackLocked(PlaybackModel.Model.PlaybackLockReason.Cas)
                    is CasService.Error.ProductNotPurchased -> Error.PlaybackLocked(
                        PlaybackModel.Model.PlaybackLockReason.ProductNotPurchased(
                            it.products
                        )
                    )
                    CasService.Error.UserNotAllowed -> Error.PlaybackLocked(PlaybackModel.Model.PlaybackLockReason.Cas)
                    is CasService.Error.MissingAchievements -> Error.PlaybackLocked(
                        PlaybackModel.Model.PlaybackLockReason.MissingAchievements(
                            it.achievements
                        )
                    )
                }
            }.getOrAbort().hash

            // The hash is optional and is only appended as an extra query parameter when present.
            if (hash != null) {
                urlContent += "&hash=$hash"
            }

            // Without geolocation, the URL is returned and location is never touched.
            if (!contentResponse.geolocationActive) {
                return@work success(urlContent)
            }

            // If no username is stored, the URL is returned without starting location. When
            // location starts successfully, its result is discarded and the URL is returned.
            return@work (authService.getStoredAuth()?.username?.let { username ->
                locationService.start(username, 5000L).mapError {
                    when (it) {
                        is LocationService.Error.GpsDisabled -> Error.GpsDisabled(it.error)
                        is LocationService.Error.MissingPermission -> Error.MissingPermission(it.explainToUser)
                    }
                }.map {
                    urlContent
                }
            } ?: success(urlContent))
        }

    /**
     * Each case carries the data a caller needs to react, such as whether to explain a permission
     * or which lock reason to show.
     */
    sealed class Error {
        object UserSessionUnavailable : Error()
        object SessionExpired : Error()
        object ContentUnavailable : Error()
        data class RetrievingContent(val error: NetworkError) : Error()
        data class MissingPermission(val explainToUser: Boolean) : Error()
        data class GpsDisabled(val error: ResolvableApiException) : Error()

        data class PlaybackLocked(val reason: PlaybackModel.Model.PlaybackLockReason) : Error()
    }
}
