/*
 * Declares the content-access service with its own sealed Error type. The hash and playable-video
 * calls report reasons such as missing achievements, unpurchased products or a rating lock, or
 * wrap a NetworkError. getContentVast and isSessionRequired return NetworkError directly.
 */
package es.dratetor.tiivii.core.modules.cas

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.cas.model.CasModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.modules.video.model.VideoModel
import es.dratetor.tiivii.core.util.Outcome

interface CasService {

    sealed class Error {
        data class MissingAchievements(val achievements: List<GameModel.Model.Achievement>): Error()
        /**
         * Keeps the underlying network failure so callers can still inspect it.
         */
        data class CasNotAvailable(val error: NetworkError): Error()
        data class ProductNotPurchased(val products: List<ProductModel.Model.Product>): Error()
        object UserNotAllowed : Error()
        object Unknown: Error()
        object RatingLocked: Error()
    }

    suspend fun getContentHash(contentId: Int)
    : Outcome<CasModel.Model.ContentHash, Error>

    /**
     * Turns a Video into a ProcessedVideo or one of the Error cases; the username may be null.
     */
    suspend fun getPlayableVideo(
        contentId: Int,
        username: String?,
        video: VideoModel.Model.Video)
    : Outcome<VideoModel.Model.ProcessedVideo, Error>


    suspend fun getContentVast(contentId: Int, hash: String): Outcome<String, NetworkError>

    suspend fun isSessionRequired()
    : Outcome<Boolean, NetworkError>
}
