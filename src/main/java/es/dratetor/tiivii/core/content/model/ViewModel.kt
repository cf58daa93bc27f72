/*
 * Defines view-layer models for content items: a sealed PlaybackSupport hierarchy for whether an
 * item can play, and why not if it can't, plus the Content record, a Playable enum and a
 * PlayableChild summary. PlaybackSupport sorts outcomes into Ready, Locked, Unavailable and
 * Unsupported, and each leaf reports its case through name(). Content holds data only, apart from
 * secondsSinceStart, which reads the current time from the DI container's DateService.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.image.ViewModel.Image
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

sealed class ViewModel {

    sealed class PlaybackSupport() {
        /**
         * Returns a fixed label per case: Ready gives plain "Ready", and every other case prefixes
         * its group, as in "Locked.Rating", so the string alone identifies both group and case.
         */
        abstract fun name(): String

        /**
         * Ready is the only case that carries whether the item is free, alongside the products
         * tied to it.
         */
        data class Ready(
            val isFree: Boolean,
            val products: List<ProductModel.ViewModel.Product>,
        ) : PlaybackSupport() {
            override fun name() = "Ready"
        }

        sealed class Locked : PlaybackSupport() {
            object UserSessionRequired : Locked() {
                override fun name() = "Locked.UserSessionRequired"
            }
            /**
             * Carries the achievements the user lacks, so callers can show what would unlock
             * playback.
             */
            data class MissingAchievements(
                val achievements: List<GameModel.ViewModel.Achievement>,
            ) : Locked() {
                override fun name() = "Locked.MissingAchievements"
            }
            data class MissingProduct(
                val products: List<ProductModel.ViewModel.Product>,
            ) : Locked() {
                override fun name() = "Locked.MissingProduct"
            }
            object Rating : Locked() {
                override fun name() = "Locked.Rating"
            }
            object Other : Locked() {
                override fun name() = "Locked.Other"
            }
        }

        sealed class Unavailable : PlaybackSupport() {
            object MissingVideoUrl : Unavailable() {
                override fun name() = "Unavailable.MissingVideoUrl"
            }
            object MissingIframe : Unavailable() {
                override fun name() = "Unavailable.MissingIframe"
            }
            object ServiceUnavailable : Unavailable() {
                override fun name() = "Unavailable.ServiceUnavailable"
            }
            object ProductBuyoutDisabled : Unavailable() {
                override fun name() = "Unavailable.ProductBuyoutDisabled"
            }
        }

        sealed class Unsupported : PlaybackSupport() {
            object NoContentTypeSupport : Unsupported() {
                override fun name() = "Unsupported.NoContentTypeSupport"
            }
            object NoPlatformSupport : Unsupported() {
                override fun name() = "Unsupported.NoPlatformSupport"
            }
        }
    }


    /**
     * startTimeMs is read as epoch milliseconds, since secondsSinceStart subtracts it from the
     * DateService's current epoch millis.
     */
    data class Content(
        val id: Int,
        val background: Image?,
        val banner: Image?,
        val poster: Image?,
        val title: String,
        val subtitle: String?,
        val description: String,
        val additionalInfo: String?,
        val category: String,
        val subcategory: String?,
        val tags: List<String>,
        val rating: String,
        val score: Float,
        val votes: Int,
        val publishDate: String?,
        val participants: List<Participant>?,
        val availableAudios: List<Language>?,
        val availableSubtitles: List<Language>?,
        val isSerial: Boolean,
        val type: ContentTypeModel.ViewModel.ContentType,
        val seasons: Int?,
        val extra: Map<String,String>?,
        val backgroundColor: String,
        val backgroundImage: Image?,
        val author: String,
        val parentId: Int?,
        val startTimeMs: Long?,
    ) {
        /**
         * Returns null when startTimeMs is null; otherwise whole elapsed seconds, truncated by
         * integer division: a start of 10_000 ms at a current time of 12_999 ms gives 2. The
         * result is negative when the start lies in the future.
         */
        fun secondsSinceStart(): Long? {
            return startTimeMs?.let {
                // The DateService is fetched from AndroidDi.diContainer on each call, so that
                // container must be set up before this method runs.
                val dateService: DateService by AndroidDi.diContainer.instance()
                (dateService.currentEpochMillis() - it) / 1000
            }
        }

        data class Participant(
            val name: String,
            val surname: String,
            val type: String,
            val image: Image?,
        )

        data class Language(
            val code: String,
            val label: String,
        )
    }

    enum class Playable {
        DIRECT,
        CHILDREN,
        DISABLED,
    }

    /**
     * Holds a child item's id, title and optional subtitle and episode number.
     */
    data class PlayableChild(
        val id: Int,
        val title: String,
        val subtitle: String?,
        val episode: Int?
    )
}
