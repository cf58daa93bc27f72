/*
 * Holds the domain-side models for a content detail screen and converts them into matching
 * ViewModel types. ContentLoad gathers one loaded content with its purchase, playback, favourite,
 * rating, sharing and report data, plus serial, related and comment sections, each with its own
 * loading flag. Content, Playable, PlaybackSupport, PlayableChild and the nested Participant and
 * Language each expose toViewModel, which builds the view type field by field and converts nested
 * images, categories and ratings into view objects or codes. Status.parse turns a status string
 * into an enum and falls back to UNKNOWN.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.content.model.CategoryModel.Model.Category
import es.dratetor.tiivii.core.content.model.CommentModel.Model.Comments
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType
import es.dratetor.tiivii.core.content.model.NextContentModel.Model.NextContent
import es.dratetor.tiivii.core.content.model.RelatedContentModel.Model.RelatedContent
import es.dratetor.tiivii.core.content.model.SerialContentModel.Model.SerialContent
import es.dratetor.tiivii.core.content.model.report.ContentReportModel.Model.ContentReport
import es.dratetor.tiivii.core.features.detail.model.DetailModel.Model.ContentPurchaseInfo
import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.modules.game.model.GameModel.Model.Achievement
import es.dratetor.tiivii.core.modules.product.model.ProductModel.Model.Product
import es.dratetor.tiivii.core.modules.rating.RatingModel.Model.AgeRating
import es.dratetor.tiivii.core.modules.video.model.VideoModel.Model.Video
import es.dratetor.tiivii.core.translation.TranslationModel.Model.LocalizedString

sealed class Model {
    /**
     * canReport, canFav and canRate are nullable while isFavorite is not, so every reader of this
     * state must choose how a null permission is treated.
     */
    data class ContentLoad(
        val content: Content?,
        val contentPurchaseInfo: ContentPurchaseInfo?,
        val nextContent: NextContent?,
        val canReport: Boolean?,
        val playable: Playable?,
        val playbackSupport: PlaybackSupport?,
        val playableChild: PlayableChild?,
        val canFav: Boolean?,
        val isFavorite: Boolean,
        val canRate: Boolean?,
        val contentRating: Int?,
        val editUrl: String?,
        val shareUrl: String?,
        val shareQrBase64: String?,
        val reportReasons: List<ContentReport>,
        val isContentLoading: Boolean,
        val productsUrl: String?,
        val serialContentsTitle: LocalizedString?,
        val serialContent: List<SerialContent>,
        val isSerialContentLoading: Boolean,
        val relatedContent: List<RelatedContent>,
        val isRelatedContentLoading: Boolean,
        val comments: Comments?,
        val areCommentsLoading: Boolean,
    )

    /**
     * Pairs a content with an integer rating.
     */
    data class RatedContent(
        val content: Content,
        val rating: Int
    )

    /**
     * toViewModel passes on only part of these fields, so status, smil, streaming, nimbleUrls,
     * lockingAchievements, inGameActions, gameBunch, geolocationActive, language, iframeUrl and
     * adminTiiviiUrl stay on the domain side.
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
        val category: Category,
        val subcategory: Category?,
        val tags: List<String>,
        val rating: AgeRating,
        val score: Float,
        val votes: Int,
        val publishDate: String?,
        val participants: List<Participant>?,
        val availableAudios: List<Language>?,
        val availableSubtitles: List<Language>?,
        val isSerial: Boolean,
        val type: ContentType,
        val backgroundColor: String,
        val backgroundImage: Image?,
        val parentId: Int?,
        val geolocationActive: Boolean,
        val status: Status,
        val author: String,
        val smil: String?,
        val adminTiiviiUrl: String?,
        val streaming: List<Video>,
        val nimbleUrls: List<Video>,
        val lockingAchievements: List<Int>,
        val inGameActions: List<String>,
        val gameBunch: GameBunch?,
        val language: String?,
        val iframeUrl: String?,
        val startTimeMs: Long?
    ) {
        companion object {
            /**
             * A constant key and value kept side by side so that callers can use them together as
             * one filter on the type field.
             */
            object ContentFilter {
                const val key = "[type][neq]"
                const val value = "container"
            }
        }
        enum class Status {
            DRAFT,
            PROCESSING,
            DELETED,
            PUBLISHED,
            UNKNOWN;
            companion object {
                /**
                 * Matching is exact and case-sensitive: "published" gives PUBLISHED, but
                 * "Published" or "PUBLISHED" gives UNKNOWN. The order of the branches differs from
                 * the order of the constants, which has no effect because each branch matches one
                 * exact string.
                 */
                fun parse(value: String): Status {
                    return when(value) {
                        "draft" -> DRAFT
                        "processing" -> PROCESSING
                        "published" -> PUBLISHED
                        "deleted" -> DELETED
                        else -> UNKNOWN
                    }
                }
            }
        }
        // toViewModel converts the image only when it is present, so a participant without an
        // image keeps a null image in the view.
        data class Participant(
            val name: String,
            val surname: String,
            val type: String,
            val image: Image?
        ) { fun toViewModel() = ViewModel.Content.Participant(name, surname, type, image?.toViewModel()) }
        data class Language(val code: String, val label: String) {
            fun toViewModel() = ViewModel.Content.Language(code, label)
        }
        data class GameBunch(val name: String, val actions: List<String>)

        // Arguments are positional. Category, subcategory and age rating become their codes, two
        // nulls fill the slots after the converted type, and author is passed before parentId,
        // which is the reverse of their declaration order here. Any change to ViewModel.Content's
        // parameter list means reordering this call. For example, a null subcategory becomes a
        // null code, and null participants stay null instead of becoming an empty list.
        fun toViewModel() = ViewModel.Content(
            id,
            background?.toViewModel(),
            banner?.toViewModel(),
            poster?.toViewModel(),
            title,
            subtitle,
            description,
            additionalInfo,
            category.code,
            subcategory?.code,
            tags,
            rating.code,
            score,
            votes,
            publishDate,
            participants?.map { it.toViewModel() },
            availableAudios?.map { it.toViewModel() },
            availableSubtitles?.map { it.toViewModel() },
            isSerial,
            type.toViewModel(),
            null,
            null,
            backgroundColor,
            backgroundImage?.toViewModel(),
            author,
            parentId,
            startTimeMs
        )
    }

    /**
     * Three states for a cache lookup. Nothing in this file reads them.
     */
    enum class CachedContentStatus {
        MISSING,
        EXPIRED,
        CACHED
    }

    enum class Playable{
        DIRECT,
        CHILDREN,
        DISABLED;

        /**
         * The when has no else branch, so adding a constant to Playable will not compile until it
         * is mapped here.
         */
        fun toViewModel() = when(this) {
            DIRECT -> ViewModel.Playable.DIRECT
            CHILDREN -> ViewModel.Playable.CHILDREN
            DISABLED -> ViewModel.Playable.DISABLED
        }
    }

    /**
     * Results fall into three families (Locked, Unavailable and Unsupported) plus Ready. Only
     * Ready, MissingAchievements and MissingProduct carry data.
     */
    sealed class PlaybackSupport {
        sealed class Locked : PlaybackSupport() {
            object UserSessionRequired: Locked()
            data class MissingAchievements(val achievements: List<Achievement>): Locked()
            data class MissingProduct(val products: List<Product>): Locked()
            object Rating: Locked()
            object Other: Locked()
        }
        sealed class Unavailable : PlaybackSupport(){
            object ProductBuyoutDisabled: Unavailable()
            object MissingVideoUrl: Unavailable()
            object MissingIframe: Unavailable()
            object ServiceUnavailable: Unavailable()
        }
        sealed class Unsupported : PlaybackSupport(){
            object NoContentTypeSupport: Unsupported()
            object NoPlatformSupport: Unsupported()
        }
        /**
         * The defaults describe a ready state that is not free and has no products attached.
         */
        data class Ready(val isFree: Boolean = false, val products: List<Product> = emptyList()): PlaybackSupport()

        /**
         * The when covers the whole sealed hierarchy without an else branch, so any new subclass
         * needs a branch here before the code compiles. The cases do not overlap, so placing
         * UserSessionRequired last changes nothing. Achievement and Product lists are converted
         * element by element, and an empty list stays empty.
         */
        fun toViewModel() = when(this){
            is Ready -> ViewModel.PlaybackSupport.Ready(isFree, products.map{ it.toViewModel() })

            is Locked.MissingAchievements -> ViewModel.PlaybackSupport.Locked.MissingAchievements(achievements.map { it.toViewModel() })
            is Locked.MissingProduct -> ViewModel.PlaybackSupport.Locked.MissingProduct(products.map { it.toViewModel() })
            is Locked.Rating -> ViewModel.PlaybackSupport.Locked.Rating
            is Locked.Other -> ViewModel.PlaybackSupport.Locked.Other

            is Unavailable.MissingIframe -> ViewModel.PlaybackSupport.Unavailable.MissingIframe
            is Unavailable.MissingVideoUrl -> ViewModel.PlaybackSupport.Unavailable.MissingVideoUrl
            is Unavailable.ServiceUnavailable -> ViewModel.PlaybackSupport.Unavailable.ServiceUnavailable
            is Unavailable.ProductBuyoutDisabled -> ViewModel.PlaybackSupport.Unavailable.ProductBuyoutDisabled

            is Unsupported.NoContentTypeSupport -> ViewModel.PlaybackSupport.Unsupported.NoContentTypeSupport
            is Unsupported.NoPlatformSupport -> ViewModel.PlaybackSupport.Unsupported.NoPlatformSupport

            is Locked.UserSessionRequired -> ViewModel.PlaybackSupport.Locked.UserSessionRequired
        }
    }

    /**
     * Copies the fields one to one, and a null subtitle or episode stays null.
     */
    data class PlayableChild(
        val id: Int,
        val title: String,
        val subtitle: String?,
        val episode: Int?
    ) { fun toViewModel() = ViewModel.PlayableChild(id, title, subtitle, episode) }
}
