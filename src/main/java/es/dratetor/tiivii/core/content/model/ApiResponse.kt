/*
 * Defines the kotlinx.serialization shapes of a content payload and maps them to the domain model.
 * A response is decoded into Content, whose single "data" object holds metadata, images,
 * participants, file resources, optional configuration and translations. Calling
 * Content.toModel(language) then walks that tree and builds Model.Content. Participant mapping
 * reads the image base endpoint from the Kodein container in AndroidDi, so that container must be
 * set up before a participant with an image file is mapped. ContentPublish is a separate,
 * one-field body whose flag travels under the key "confirmed".
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.core.image.Model.Image
import es.dratetor.tiivii.core.image.Model as ImageModel
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.modules.video.model.VideoModel
import es.dratetor.tiivii.core.modules.video.model.VideoModel.ApiResponse.VideoUrls
import es.dratetor.tiivii.core.translation.TranslationModel
import es.dratetor.tiivii.core.util.IntListSerializer
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.kodein.di.instance

/**
 * Works as a namespace: the nested classes do not extend it and are referred to as
 * ApiResponse.Content and ApiResponse.ContentPublish; being sealed, it cannot be instantiated
 * directly.
 */
sealed class ApiResponse {

    /**
     * Envelope for the content payload: the whole object sits under the "data" key, so decoding
     * fails if that key is missing or null.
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
         * first resource whose file type is exactly "video/mp4". The audio and subtitle lists are
         * always empty, and backgroundImage is always null here.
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
                        availableAudios = emptyList(),
                        availableSubtitles = emptyList(),
                        isSerial = data.serial,
                        type = ContentTypeModel.Model.ContentType.parse(data.type),
                        backgroundColor = "#607d8Bff",
                        backgroundImage = null,
                        parentId = data.parent?.id,
                        geolocationActive = data.geolocation != null,
                        status = Model.Content.Status.parse(data.status),
                        author = data.author,
                        smil = data.resources?.find { it.file.type == "video/mp4" }?.file?.metadata?.smil,
                        adminTiiviiUrl = data.configuration?.videoResources?.url,
                        streaming = data.configuration?.streaming?.toModel(VideoModel.Model.Type.HLS) ?: emptyList(),
                        nimbleUrls = data.configuration?.videoResources?.nimbleUrls?.toModel(VideoModel.Model.Type.HLS) ?: emptyList(),
                        lockingAchievements = data.configuration?.gamification?.requirements ?: emptyList(),
                        inGameActions = data.configuration?.gamification?.inGame?.actions ?: emptyList(),
                        gameBunch = data.configuration?.gamification?.gameBunch?.toModel(),
                        language = language,
                        iframeUrl = data.configuration?.iframeUrl,
                        startTimeMs = data.startTimeEpochSec?.takeIf { it != 0L }?.times(1000) // to milis
                )

        companion object {
            // JSON key of the envelope; it is also the argument to the @SerialName on the data
            // property, so renaming it changes the wire format.
            const val DATA_PARAM = "data"
        }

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
        @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
        val translations: TranslationModel.ApiResponse.Translations?
        ) {
            // JSON keys for Data, passed to @SerialName above; changing a value changes which key
            // is read, not the property name used in code.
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
                 * The score is read from the key "valoration", not "score".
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
                 * Although this is named as milliseconds, the value read under "start" is stored
                 * in startTimeEpochSec and multiplied by 1000 in toModel, so it is treated as
                 * seconds.
                 */
                const val START_TIME_EPOCH_MS_PARAM = "start"
                const val TRANSLATIONS_PARAM = "translations"

                /**
                 * Bounds for the clamp in toModel: the score passes through minOf with the
                 * maximum, then coerceAtLeast with the minimum, so 3.2 stays 3.2, 9 becomes 5 and
                 * -2 becomes 0.
                 */
                const val MAX_SCORE_VALUE = 5f
                const val MIN_SCORE_VALUE = 0f
            }

            // One element of the resources list; the file object is nested under
            // "directus_files_id". toModel scans these in list order and stops at the first whose
            // file type equals "video/mp4".
            @Serializable
            data class ResourceWrapper(
                @SerialName(DIRECTUS_ID_PARAM) val file: Resource
            ) {

                /**
                 * The type is compared as an exact, case-sensitive string, so "video/MP4" or
                 * "video/mp4; codecs=..." would not match and smil would be null.
                 */
                @Serializable
                data class Resource(
                    @SerialName(ID_PARAM) val id: Int,
                    @SerialName(TYPE_PARAM) val type: String,
                    @SerialName(METADATA_PARAM) val metadata: Metadata? = null
                ) {

                    /**
                     * Only the smil entry of the metadata object is modelled; when it is absent it
                     * defaults to null, and that null flows into Model.Content.smil.
                     */
                    @Serializable
                    data class Metadata(
                        @SerialName(SMIL_PARAM) val smil: String? = null
                    ) {
                        companion object {
                            const val SMIL_PARAM = "smil"
                        }
                    }

                    companion object {
                        const val ID_PARAM = "id"
                        const val TYPE_PARAM = "type"
                        const val METADATA_PARAM = "metadata"
                    }
                }

                companion object {
                    const val DIRECTUS_ID_PARAM = "directus_files_id"
                }
            }

            // Only the parent's id is modelled; toModel copies it to parentId, and a null parent
            // gives a null parentId.
            @Serializable
            data class Parent(
                @SerialName(ID_PARAM) val id: Int,
            ) {
                companion object {
                    const val ID_PARAM = "id"
                }
            }

            // Join record linking content to a participant; the participant's details live under
            // "participants_id".
            @Serializable
            data class Participant(
                @SerialName(PARTICIPANT_ID_PARAM) val participantId: ParticipantId,
            ) {
                companion object {
                    const val PARTICIPANT_ID_PARAM = "participants_id"
                }

                /**
                 * Builds a participant with at most one image. imageModule is a Kodein property
                 * delegate, looked up when first read, and it is read only in the branch that
                 * builds an image, so participants without an image file need no DI lookup.
                 */
                fun toModel(): Model.Content.Participant {
                    val imageModule: ImageModule by AndroidDi.diContainer.instance()
                    // Only the first entry is used; an empty images list gives a null image.
                    val image = participantId.images.firstOrNull()
                    val name = participantId.name
                    val surname = participantId.surname
                    val type = participantId.type
                    // The file inside an image entry can be null in the JSON, so an image entry
                    // without a file also gives a null image.
                    val file = image?.file
                    return Model.Content.Participant(
                        name = name,
                        surname = surname,
                        type = type,
                        image = if (image != null && file != null) {
                            // The URL is plain string concatenation with no separator handling: a
                            // base endpoint ending in a slash plus an assetUrl of "assets/42"
                            // yields base + "assets/42", while a missing or doubled slash is kept
                            // as is. The image type is always OTHER, whatever the participant
                            // type.
                            ImageModel.Image(
                                id = file.id,
                                width = file.width,
                                height = file.height,
                                url = imageModule.baseEndpoint + file.data.assetUrl,
                                type = ImageModel.Image.Type.OTHER,
                            )
                        } else null,
                    )
                }
            }

            // Participant details. The images list is required in the JSON but may be empty; only
            // its first element matters to toModel.
            @Serializable
            data class ParticipantId(
                @SerialName(ID_PARAM) val id: Int,
                @SerialName(NAME_PARAM) val name: String,
                @SerialName(SURNAME_PARAM) val surname: String,
                @SerialName(TYPE_PARAM) val type: String,
                @SerialName(IMAGES_PARAM) val images: List<Image>,
            ) {
                companion object {
                    const val ID_PARAM = "id"
                    const val NAME_PARAM = "name"
                    const val SURNAME_PARAM = "surname"
                    const val TYPE_PARAM = "type"
                    const val IMAGES_PARAM = "images"
                }

                /**
                 * Wrapper for one participant image; the file is nullable, so an entry with
                 * "directus_files_id": null still decodes.
                 */
                @Serializable
                data class Image(
                    @SerialName(FILES_PARAM)
                    val file: File?,
                ) {
                    companion object {
                        internal const val FILES_PARAM = "directus_files_id"
                    }
                }

                /**
                 * Full file record. Every property is non-null with no default, so a file object
                 * that lacks any of these keys, or has a null in any of them, fails decoding of
                 * the whole response. Participant.toModel reads only id, width, height and
                 * data.assetUrl.
                 */
                @Serializable
                data class File(
                    @SerialName(ID_PARAM)
                    val id: Int,
                    @SerialName(STORAGE_PARAM)
                    val storage: String,
                    @SerialName(PRIVATE_HASH_PARAM)
                    val privateHash: String,
                    @SerialName(FILENAME_DISK_PARAM)
                    val filenameDisk: String,
                    @SerialName(FILENAME_DOWNLOAD_PARAM)
                    val filenameDownload: String,
                    @SerialName(TITLE_PARAM)
                    val title: String,
                    @SerialName(TYPE_PARAM)
                    val type: String,
                    @SerialName(UPLOADED_BY_PARAM)
                    val uploadedBy: Int,
                    @SerialName(UPLOADED_ON_PARAM)
                    val uploadedOn: String,
                    @SerialName(CHARSET_PARAM)
                    val charset: String,
                    @SerialName(FILE_SIZE_PARAM)
                    val fileSize: Int,
                    @SerialName(WIDTH_PARAM)
                    val width: Int,
                    @SerialName(HEIGHT_PARAM)
                    val height: Int,
                    @SerialName(DURATION_PARAM)
                    val duration: Int,
                    @SerialName(DESCRIPTION_PARAM)
                    val description: String,
                    @SerialName(LOCATION_PARAM)
                    val location: String,
                    @SerialName(CHECKSUM_PARAM)
                    val checksum: String,
                    @SerialName(DATA_PARAM)
                    val data: Data,
                ) {
                    // URL forms of the file. Participant.toModel uses only assetUrl and treats it
                    // as relative to ImageModule.baseEndpoint.
                    @Serializable
                    data class Data(
                        @SerialName(FULL_URL_PARAM)
                        val fullUrl: String,
                        @SerialName(URL_PARAM)
                        val url: String,
                        @SerialName(ASSET_URL_PARAM)
                        val assetUrl: String,
                        @SerialName(THUMBNAILS_PARAM)
                        val thumbnails: List<Thumbnail>
                    ) {

                        /**
                         * One generated thumbnail size; width and height are integers, while
                         * dimension is kept as the raw string from the JSON.
                         */
                        @Serializable
                        data class Thumbnail(
                            @SerialName(KEY_PARAM)
                            val key: String,
                            @SerialName(URL_PARAM)
                            val url: String,
                            @SerialName(RELATIVE_URL_PARAM)
                            val relativeUrl: String,
                            @SerialName(DIMENSION_PARAM)
                            val dimension: String,
                            @SerialName(WIDTH_PARAM)
                            val width: Int,
                            @SerialName(HEIGHT_PARAM)
                            val height: Int
                        ) {
                            companion object {
                                const val KEY_PARAM = "key"
                                const val URL_PARAM = "url"
                                const val RELATIVE_URL_PARAM = "relative_url"
                                const val DIMENSION_PARAM = "dimension"
                                const val WIDTH_PARAM = "width"
                                const val HEIGHT_PARAM = "height"
                            }
                        }

                        companion object {
                            const val FULL_URL_PARAM = "full_url"
                            const val URL_PARAM = "url"
                            const val ASSET_URL_PARAM = "asset_url"
                            const val THUMBNAILS_PARAM = "thumbnails"
                        }
                    }

                    companion object {
                        internal const val ID_PARAM = "id"
                        internal const val STORAGE_PARAM = "storage"
                        internal const val PRIVATE_HASH_PARAM = "private_hash"
                        internal const val FILENAME_DISK_PARAM = "filename_disk"
                        internal const val FILENAME_DOWNLOAD_PARAM = "filename_download"
                        internal const val TITLE_PARAM = "title"
                        internal const val TYPE_PARAM = "type"
                        internal const val UPLOADED_BY_PARAM = "uploaded_by"
                        internal const val UPLOADED_ON_PARAM = "uploaded_on"
                        internal const val CHARSET_PARAM = "charset"
                        internal const val FILE_SIZE_PARAM = "filesize"
                        internal const val WIDTH_PARAM = "width"
                        internal const val HEIGHT_PARAM = "height"
                        internal const val DURATION_PARAM = "duration"
                        internal const val DESCRIPTION_PARAM = "description"
                        internal const val LOCATION_PARAM = "location"
                        internal const val CHECKSUM_PARAM = "checksum"
                        internal const val DATA_PARAM = "data"
                    }
                }
            }

            // Playback and gamification settings. All four properties default to null, so an empty
            // configuration object decodes, and toModel turns missing streaming or nimble URLs
            // into empty lists and missing gamification lists into empty lists.
            @Serializable
            data class Configuration(
                @SerialName(STREAMING_PARAM)
                val streaming: VideoUrls? = null,
                @SerialName(VIDEO_RESOURCES_PARAM)
                val videoResources: VideoResources? = null,
                @SerialName(GAMIFICATION_PARAM)
                val gamification: Gamification? = null,
                @SerialName(IFRAME_PARAM)
                val iframeUrl: String? = null
            ) {
                /**
                 * When videoresources is present, url is required; it becomes adminTiiviiUrl,
                 * while nimbleUrls, like streaming, is mapped with the HLS type.
                 */
                @Serializable
                data class VideoResources(
                    @SerialName(URL_PARAM)
                    val url: String,
                    @SerialName(NIMBLE_URLS_PARAM)
                    val nimbleUrls: VideoUrls? = null
                ) {
                    companion object {
                        const val URL_PARAM = "url"
                        const val NIMBLE_URLS_PARAM = "nimble_urls"
                    }
                }

                /**
                 * When the key is absent the default emptyList() is used; if the JSON holds null,
                 * requirements is null and toModel still substitutes an empty list for
                 * lockingAchievements.
                 */
                @Serializable
                data class Gamification(
                    @SerialName(REQUIREMENTS_PARAM)
                    @Serializable(IntListSerializer::class)
                    val requirements: List<Int>? = emptyList(),
                    @SerialName(IN_GAME_PARAM)
                    val inGame: InGame? = null,
                    @SerialName(GAME_BUNCH_PARAM)
                    val gameBunch: GameBunch? = null
                ) {
                    companion object {
                        /**
                         * Requirements are read from the key "blockingAchievement"; inGame and
                         * gameBunch use the lowercase keys "ingame" and "gamebunch".
                         */
                        const val REQUIREMENTS_PARAM = "blockingAchievement"
                        const val IN_GAME_PARAM = "ingame"
                        const val GAME_BUNCH_PARAM = "gamebunch"
                    }

                    /**
                     * In-game actions. A missing key gives an empty list, an explicit null gives
                     * null, and toModel maps both to an empty inGameActions.
                     */
                    @Serializable
                    data class InGame(
                        @SerialName(InGame.ACTIONS_PARAM)
                        val actions: List<String>? = listOf()
                    ) {
                        companion object {
                            const val ACTIONS_PARAM = "actions"
                        }
                    }

                    /**
                     * Named group of actions; name is required whenever the gamebunch object is
                     * present.
                     */
                    @Serializable
                    data class GameBunch(
                        @SerialName(GameBunch.NAME_PARAM)
                        val name: String,
                        @SerialName(GameBunch.ACTIONS_PARAM)
                        val actions: List<String>? = listOf()
                    ) {
                        companion object {
                            const val NAME_PARAM = "bunchname"
                            const val ACTIONS_PARAM = "actions"
                        }

                        /**
                         * Returns null when actions is null, so Model.Content.gameBunch is null
                         * even though a name was sent; an empty actions list still yields a
                         * GameBunch with no actions.
                         */
                        fun toModel() =
                            actions?.let { Model.Content.GameBunch(name, it) }
                    }
                }

                companion object {
                    const val STREAMING_PARAM = "streaming"
                    const val GAMIFICATION_PARAM = "gamification"
                    const val VIDEO_RESOURCES_PARAM = "videoresources"
                    const val IFRAME_PARAM = "iframeUrl"
                }
            }

            // Coordinates are required floats when the object is present, but toModel only checks
            // that the object exists and never reads latitude or longitude.
            @Serializable
            data class Geolocation(
                @SerialName(LATITUDE_PARAM)
                val latitude: Float,
                @SerialName(LONGITUDE_PARAM)
                val longitude: Float,
            ) {

                companion object {
                    internal const val LATITUDE_PARAM = "lat"
                    internal const val LONGITUDE_PARAM = "lng"
                }
            }
        }
    }

    /**
     * Body carrying the publish flag; the Kotlin property is published but its key is "confirmed".
     */
    @Serializable
    data class ContentPublish(
        @SerialName(PUBLISHED_PARAM)
        val published: Boolean
    ) {
        companion object {
            const val PUBLISHED_PARAM = "confirmed"
        }
    }

}
