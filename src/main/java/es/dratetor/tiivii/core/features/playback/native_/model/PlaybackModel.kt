/*
 * Holds the playback data in two layers: domain types under Model and UI-facing types under
 * ViewModel, with toViewModel methods converting from the first to the second. A Playback position
 * report is combined with timeline timespots and the active checkpoint through enhance, giving an
 * EnhancedPlayback that can report whether the end has been reached. Status and lock-reason values
 * map case for case onto their ViewModel counterparts. Lock reasons that carry lists convert each
 * element with that element's own toViewModel.
 */
package es.dratetor.tiivii.core.features.playback.native_.model

import es.dratetor.tiivii.core.content.model.Model as ContentModel
import es.dratetor.tiivii.core.image.Model as ImageModel
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.modules.video.model.VideoModel

sealed class PlaybackModel {

    class Model {
        data class PlaybackContent(
            val content: ContentModel.Content,
            val backgroundImage: ImageModel.Image?,
            val video: VideoModel.Model.ProcessedVideo,
            val checkpoints: List<CheckpointModel.Model.Checkpoint>,
        ) {
            /**
             * Keeps only the content id and the processed video URL, so the background image and
             * checkpoints do not reach the UI model.
             */
            fun toViewModel(): ViewModel.PlaybackContent {
                return ViewModel.PlaybackContent(content.id,video.url)
            }
        }

        data class PlayerPrepared(
            val content: PlaybackModel.Model.PlaybackContent,
            val startPercent: Int,
            val shareQrBase64: String?,
        )

        data class Playback(
            val posMs: Long,
            val durationMs: Long?,
            val speedRate: Float,
            val contentId: Int,
            val error: PlaybackError? = null,
        ) {
            /**
             * Copies every field unchanged and adds the timeline and checkpoint data; error is
             * passed along so a failure stays visible after enhancing.
             */
            fun enhance(
                timespots: List<TimelineModel.Model.Timespot>,
                checkpoint: CheckpointModel.Model.Checkpoint?,
            ): EnhancedPlayback =
                EnhancedPlayback(
                    posMs = posMs,
                    durationMs = durationMs,
                    speedRate = speedRate,
                    contentId = contentId,
                    timespots = timespots,
                    checkpoint = checkpoint,
                    error = error,
                )
        }

        data class EnhancedPlayback(
            val posMs: Long,
            val durationMs: Long?,
            val speedRate: Float,
            val contentId: Int,
            val timespots: List<TimelineModel.Model.Timespot>,
            val checkpoint: CheckpointModel.Model.Checkpoint?,
            val error: PlaybackError? = null,
        ) {
            /**
             * Returns false while the duration is unknown, because currentPercentage then gives
             * null. Example: posMs 99_000 and durationMs 100_000 give 99, which meets the default
             * of 99; 98_900 truncates to 98 and returns false.
             */
            fun hasReachedEnd(minPercent: Int = 99): Boolean {
                val percentage = currentPercentage()
                return percentage != null && percentage >= minPercent
            }

            // Null when the duration is still unknown
            private fun currentPercentage(): Int? =
                when {
                    // Checked before the duration, so a zero position yields 0 even when
                    // durationMs is null.
                    posMs == 0L -> 0
                    // A zero duration yields 0 instead of dividing by zero.
                    durationMs == 0L -> 0
                    else ->
                        durationMs?.let { (posMs * 100) / it }?.let {
                            it.toInt()
                        }
                }
        }

        data class CheckpointSelectedResult(
            val correctAnswerSelected: Boolean,
        )

        data class PlaybackError(
            val recoverable: Boolean,
            val message: String,
        )

        enum class PlaybackStatus {
            NOT_READY,
            PREPARING,
            PREPARED,
            ;

            /**
             * The when expression must cover every constant, so adding a status fails to compile
             * until a mapping is added here.
             */
            fun toViewModel(): ViewModel.PlaybackStatus = when (this) {
                NOT_READY -> ViewModel.PlaybackStatus.NOT_READY
                PREPARING -> ViewModel.PlaybackStatus.PREPARING
                PREPARED -> ViewModel.PlaybackStatus.PREPARED
            }
        }

        /**
         * The abstract toViewModel forces every new lock reason to supply its own conversion to
         * the matching ViewModel case.
         */
        sealed class PlaybackLockReason {
            abstract fun toViewModel(): ViewModel.PlaybackLockReason

            data class MissingAchievements(
                val achievements: List<GameModel.Model.Achievement>,
            ) : PlaybackLockReason() {
                override fun toViewModel(): ViewModel.PlaybackLockReason =
                    ViewModel.PlaybackLockReason.MissingAchievements(achievements.map { it.toViewModel() })
            }

            data class ProductNotPurchased(
                val products: List<ProductModel.Model.Product>,
            ) : PlaybackLockReason() {
                override fun toViewModel(): ViewModel.PlaybackLockReason =
                    ViewModel.PlaybackLockReason.ProductNotPurchased(products.map { it.toViewModel() })
            }

            object RatingLocked : PlaybackLockReason() {
                override fun toViewModel(): ViewModel.PlaybackLockReason = ViewModel.PlaybackLockReason.RatingLocked
            }

            object UserSessionRequired : PlaybackLockReason() {
                override fun toViewModel(): ViewModel.PlaybackLockReason = ViewModel.PlaybackLockReason.UserSessionRequired
            }

            object Cas : PlaybackLockReason() {
                override fun toViewModel(): ViewModel.PlaybackLockReason = ViewModel.PlaybackLockReason.Cas
            }
        }
    }

    sealed class ViewModel {
        // True UI models
        data class PlaybackContent(
            val id: Int,
            val videoUrl: String,
        )

        /**
         * Mirrors EnhancedPlayback without its checkpoint, and holds the timespots in their
         * view-model form.
         */
        data class Playback(
            val posMs: Long,
            val durationMs: Long?,
            val speedRate: Float,
            val contentId: Int,
            val timespots: List<TimelineModel.ViewModel.Timespot>,
            val error: PlaybackError? = null,
        )

        data class PlaybackError(
            val recoverable: Boolean,
            val message: String,
        )

        /**
         * Has the same three values as Model.PlaybackStatus, which maps onto them name for name.
         */
        enum class PlaybackStatus {
            NOT_READY,
            PREPARING,
            PREPARED,
        }

        /**
         * Each case matches the Model lock reason of the same name; the list cases hold converted
         * achievements and products.
         */
        sealed class PlaybackLockReason {
            data class MissingAchievements(
                val achievements: List<GameModel.ViewModel.Achievement>,
            ) : PlaybackLockReason()

            data class ProductNotPurchased(
                val products: List<ProductModel.ViewModel.Product>,
            ) : PlaybackLockReason()

            object RatingLocked : PlaybackLockReason()

            object UserSessionRequired : PlaybackLockReason()

            object Cas : PlaybackLockReason()
        }
    }
}
