/*
 * Builds playable video URLs and access errors for content from CAS responses. getPlayableVideo
 * and getContentHash both call casApi.getContentHash and turn an entry that is not allowed into
 * UserNotAllowed. On an HTTP failure with a JSON body, each decodes it as a KrakenError and maps
 * each CAS error variant to a CasService.Error; any other failure becomes CasNotAvailable.
 * getContentVast and isSessionRequired hand their results from casApi straight back. The three
 * dependencies are resolved lazily from the AndroidDi container on first access.
 */
package es.dratetor.tiivii.core.modules.cas

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.cas.model.CasModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.video.model.VideoModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import org.kodein.di.instance
import java.net.URLEncoder

class DefaultCasService : CasService {

    private val casApi: CasApi by AndroidDi.diContainer.instance()
    private val json: Json by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override suspend fun getPlayableVideo(
        contentId: Int,
        username: String?,
        video: VideoModel.Model.Video,
    ): Outcome<VideoModel.Model.ProcessedVideo, CasService.Error> {
        return when (val hashOutcome = casApi.getContentHash(contentId)) {
            is Success -> {
                val contentHash = hashOutcome.value
                // Returns before any VAST request or URL is built, so a denied user never triggers
                // a second API call.
                if (!contentHash.allowed) {
                    return failure(CasService.Error.UserNotAllowed)
                }
                // VAST is requested only when a hash exists, and any failure of that call is
                // dropped to null, so the video is still returned, just without VAST.
                val vast = contentHash.hash?.let {
                    casApi.getContentVast(contentId, it).getOrNull()
                }
                // A null username becomes "anonymous", and the name is form-encoded, so "ana
                // lopez" is sent as "ana+lopez".
                val sessionUser = username ?: "anonymous"
                // The query is started with "?", so this assumes video.url carries no query of its
                // own.
                var url = "${video.url}?appname=${configModule.envConfig.apiName}&contentid=${contentId}&username=${URLEncoder.encode(sessionUser, "UTF-8")}"
                if (contentHash.required) {
                    // Throws a NullPointerException if the response marks the hash as required but
                    // leaves it null. The hash is appended without encoding.
                    url = "$url&hash=${contentHash.hash!!}"
                }
                success(VideoModel.Model.ProcessedVideo(url, vast, video.type))
            }
            is Failure -> {
                // Only HTTP failures that carry a JSON body can be decoded into a specific CAS
                // error. Other network errors skip straight to CasNotAvailable.
                if (hashOutcome.error is NetworkError.Http && hashOutcome.error.json != null) {
                    try {
                        val krakenError =
                            json.decodeFromJsonElement<CasModel.ApiResponse.KrakenError>(hashOutcome.error.json)
                        when (val error = krakenError.error) {
                            is CasModel.ApiResponse.CasError.MissingAchievements -> failure(
                                CasService.Error.MissingAchievements(error.achievements.map { it.toModel() })
                            )
                            is CasModel.ApiResponse.CasError.ProductNotPurchased -> failure(
                                CasService.Error.ProductNotPurchased(error.wrapper.map { it.product.toModel() })
                            )
                            CasModel.ApiResponse.CasError.RatingLocked -> failure(CasService.Error.RatingLocked)
                            CasModel.ApiResponse.CasError.Unknown -> failure(CasService.Error.Unknown)
                        }
                    } catch (e: SerializationException) {
                        // A body that does not decode as a KrakenError still yields
                        // CasNotAvailable, wrapping the original network error.
                        failure(CasService.Error.CasNotAvailable(hashOutcome.error))
                    }
                } else {
                    failure(CasService.Error.CasNotAvailable(hashOutcome.error))
                }
            }
        }
    }

    /**
     * Uses the same allowed check and error mapping as getPlayableVideo. On success it returns the
     * hash, the free flag and the product list instead of a URL, and it fetches no VAST.
     */
    override suspend fun getContentHash(contentId: Int): Outcome<CasModel.Model.ContentHash, CasService.Error> {
        return when (val hashOutcome = casApi.getContentHash(contentId)) {
            is Success -> {
                if (!hashOutcome.value.allowed) {
                    failure(CasService.Error.UserNotAllowed)
                } else {
                    success(
                        CasModel.Model.ContentHash(hashOutcome.value.hash,
                            hashOutcome.value.isFree,
                            hashOutcome.value.products.map { product -> product.product.toModel() })
                    )
                }
            }
            is Failure -> {
                if (hashOutcome.error is NetworkError.Http && hashOutcome.error.json != null) {
                    try {
                        val krakenError =
                            json.decodeFromJsonElement<CasModel.ApiResponse.KrakenError>(hashOutcome.error.json)
                        when (val error = krakenError.error) {
                            is CasModel.ApiResponse.CasError.MissingAchievements -> failure(
                                CasService.Error.MissingAchievements(error.achievements.map { it.toModel() })
                            )
                            is CasModel.ApiResponse.CasError.ProductNotPurchased -> failure(
                                CasService.Error.ProductNotPurchased(error.wrapper.map { it.product.toModel() })
                            )
                            CasModel.ApiResponse.CasError.RatingLocked -> failure(CasService.Error.RatingLocked)
                            CasModel.ApiResponse.CasError.Unknown -> failure(CasService.Error.Unknown)
                        }
                    } catch (e: SerializationException) {
                        failure(CasService.Error.CasNotAvailable(hashOutcome.error))
                    }
                } else {
                    failure(CasService.Error.CasNotAvailable(hashOutcome.error))
                }
            }
        }
    }

    override suspend fun getContentVast(
        contentId: Int,
        hash: String,
    ): Outcome<String, NetworkError> {
        // No allowed check is made here. The caller must already hold a hash, for example from
        // getContentHash.
        return casApi.getContentVast(contentId, hash)
    }

    override suspend fun isSessionRequired(): Outcome<Boolean, NetworkError> {
        // The flag is inverted, so the result is true when anonymous users are not allowed. A
        // network error passes through unchanged.
        return casApi.getCasRules().map { !it.areAnonsAllowed }
    }
}
