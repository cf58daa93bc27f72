package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.modules.video.model.VideoModel
import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {

    /**
     * Envelope whose single "data" key holds the content payload.
     */
    @Serializable
    data class Content(
            @SerialName(DATA_PARAM) val data: Data
    ) {
        /**
         * Maps the payload to the domain model for one language. Title and description use the
         * translation for that language and fall back to the untranslated field when none is
         * found. The score is clamped into MIN_SCORE_VALUE..MAX_SCORE_VALUE, so 7.5 becomes 5 and
         * -1 becomes 0. The start time arrives in seconds and is multiplied by 1000, so 90 becomes
         * 90000; a value of 0 counts as absent and gives null. Content counts as in geolocation
         * whenever a geolocation object is present, whatever it holds. The SMIL comes from the
         * first resource whose file type is exactly "video/mp4". Promotions and languages are
         * always empty, and episodes is always null here.
         */
        fun toModel(language: String) =
                Model.Content(
                        id = data.id,
                        background = data.background?.toModel(Image.Type.BACKGROUND),
                        banner = data.banner?.toModel(Image.Type.BANNER),
                        poster = data.poster?.toModel(Image.Type.POSTER),
                        title = data.translations?.find("title", language) ?: data.title,
                        subtitle = data.subtitle,
                        description = data.translations?.find("description", language)
                                ?: data.description,
                        additionalInfo = data.additionalInfo,
                        category = data.category.toModel(language),
                        subcategory = data.subcategory?.toModel(language),
                        tags = data.tags,
                        rating = data.rating.toModel(),
                        score = minOf(data.score, Data.MAX_SCORE_VALUE).coerceAtLeast(Data.MIN_SCORE_VALUE),
                        votes = data.votes,
                        publishDate = data.publishDate,
                        participants = data.participants?.map { it.toModel() },
                        promotions = emptyList(),
                        languages = emptyList(),
                        serial = data.serial,
                        type = ContentTypeModel.Model.ContentType.parse(data.type),
                        backgroundColor = "#607d8Bff",
                        episodes = null,
                        parentId = data.parent?.id,
                        inGeolocation = data.geolocation != null,
                        status = Model.Content.Status.parse(data.status),
                        author = data.author,
                        youTubeSmil = data.resources?.find { it.file.type == "video/mp4" }?.file?.metadata?.smil,
                        videoUrl = data.configuration?.videoResources?.url,
                        tiiviiPlusStreamings = data.configuration?.streaming?.toModel(VideoModel.Model.Type.HLS) ?: emptyList(),
                        tiiviiPlusDownloadVideoUrls = data.configuration?.videoResources?.nimbleUrls?.toModel(VideoModel.Model.Type.HLS) ?: emptyList(),
                        requirementsIds = data.configuration?.gamification?.requirements ?: emptyList(),
                        inGameActions = data.configuration?.gamification?.inGame?.actions ?: emptyList(),
                        gameBunch = data.configuration?.gamification?.gameBunch?.toModel(),
                        language = language,
                        iframeUrl = data.configuration?.iframeUrl,
                        startTimeEpochMs = data.startTimeEpochSec?.takeIf { it != 0L }?.times(1000) // to milis
                )

        companion object {
            const val DATA_PARAM = "data"
        }

        /**
         * Properties with a default value may be absent from the JSON and then take that default.
         */
        @Serializable
        data class Data(
                @SerialName(ID_PARAM) val id: Int,
                @SerialName(TITLE_PARAM) val title: String,
                @SerialName(SUBTITLE_PARAM) val subtitle: String?,
                @SerialName(DESCRIPTION_PARAM) val description: String,
                @SerialName(ADDITIONAL_INFO_PARAM) val additionalInfo: String?,
                @SerialName(TYPE_PARAM) val type: String,
                @SerialName(CATEGORY_PARAM) val category: CategoryModel.ApiResponse.Category,
                @SerialName(SUBCATEGORY_PARAM) val subcategory: CategoryModel.ApiResponse.Category? = null,
                @SerialName(TAGS_PARAM) val tags: List<String>,
                @SerialName(SERIAL_PARAM) val serial: Boolean,
                @SerialName(PARENT_PARAM) val parent: Parent?,
                @SerialName(EPISODE_PARAM) val episode: Int?,
                @SerialName(RATING_PARAM) val rating: RatingModel.ApiResponse.AgeRating,
                @SerialName(SCORE_PARAM) val score: Float,
                @SerialName(VOTES_PARAM) val votes: Int,
                @SerialName(PUBLISH_DATE_PARAM) val publishDate: String?,
                @SerialName(CONFIGURATION_PARAM) val configuration: Configuration? = null,
                @SerialName(GEOLOCATION_PARAM) val geolocation: Geolocation? = null,
                @SerialName(POSTER_PARAM) val poster: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                @SerialName(BANNER_PARAM) val banner: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                @SerialName(BACKGROUND_PARAM) val background: es.dratetor.tiivii.core.image.ApiResponse.Image?,
                @SerialName(PARTICIPANTS_PARAM) val participants: List<Participant>?,
                @SerialName(STATUS_PARAM) val status: String,
                @SerialName(AUTHOR_PARAM) val author: String,
                val resources: List<ResourceWrapper>? = null,
        @SerialName(START_TIME_EPOCH_MS_PARAM) val startTimeEpochSec: Long? = null,
        val translations: TranslationModel.ApiResponse.Translations?
        ) {
            companion object {
                const val ID_PARAM = "id"
                const val TITLE_PARAM = "title"
                const val STATUS_PARAM = "status"
                const val AUTHOR_PARAM = "author"
                const val SUBTITLE_PARAM = "subtitle"
                const val DESCRIPTION_PARAM = "description"
                const val ADDITIONAL_INFO_PARAM = "additional_info"
                const val TYPE_PARAM = "type"
                const val CATEGORY_PARAM = "category"
                const val SUBCATEGORY_PARAM = "subcategory"
                const val TAGS_PARAM = "tags"
                const val SERIAL_PARAM = "serial"
                const val PARENT_PARAM = "parent"
                const val EPISODE_PARAM = "episode"
                const val RATING_PARAM = "rating"
                /**
                 * The score arrives under the JSON key "valoration".
                 */
                const val SCORE_PARAM = "valoration"
                const val VOTES_PARAM = "votes"
                const val PUBLISH_DATE_PARAM = "publish_date"
                const val CONFIGURATION_PARAM = "configuration"
                const val GEOLOCATION_PARAM = "geolocation"
                const val POSTER_PARAM = "poster"
                const val BANNER_PARAM = "banner"
                const val BACKGROUND_PARAM = "background"
                const val PARTICIPANTS_PARAM = "participants"
                const val RESOURCES_PARAM = "resources"
                /**
                 * The "start" key holds seconds, whatever the constant name says; toModel turns it
                 * into milliseconds.
                 */
                const val START_TIME_EPOCH_MS_PARAM = "start"
                const val TRANSLATIONS_PARAM = "translations"

                /**
                 * Bounds that toModel clamps the score into.
                 */
                const val MAX_SCORE_VALUE = 5f
                const val MIN_SCORE_VALUE = 0f
            }
        }
    }

}
