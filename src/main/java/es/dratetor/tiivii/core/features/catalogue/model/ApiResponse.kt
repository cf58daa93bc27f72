/*
 * Defines the serializable shapes of catalogue API responses, each turned into a matching Model
 * type by its toModel method once deserialized. ContentNode picks a name in the requested language
 * from its translations. Content clamps its score, parses its type string and tags each image with
 * its role. NodeContentsLoad maps every Content it holds, lifts the filter count out of its nested
 * meta object and parses the sort string.
 */
package es.dratetor.tiivii.core.features.catalogue.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.image.ApiResponse.Image
import es.dratetor.tiivii.core.image.Model.Image.Type as ImageType
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.translation.TranslationModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {

    @Serializable
    data class ContentNode(

        @SerialName(ID_PARAM)
        val id: Int,
        @SerialName(NAME_PARAM)
        val name: String, // Fallback when no translation is found
        @SerialName(FILTERS_PARAM)
        val filters: Map<String, String>,
        @SerialName(CHILDREN_PARAM)
        val hasChildren: Boolean,
        @SerialName(TRANSLATIONS_PARAM)
        @Serializable(with = TranslationModel.ApiResponse.Translations.TranslationsDeserializer::class)
        val translations: TranslationModel.ApiResponse.Translations?

    ) {

        /**
         * Looks up the "name" key for the given language; when translations is null or holds no
         * match, the raw name is used instead.
         */
        fun toModel(
            language: String
        ) = Model.ContentNode(
            id,
            translations?.find(NAME_PARAM, language)
                ?: name,
            filters,
            hasChildren
        )

        companion object {
            const val ID_PARAM = "id"
            const val NAME_PARAM = "name"
            const val FILTERS_PARAM = "filters"
            const val CHILDREN_PARAM = "has_children"
            const val TRANSLATIONS_PARAM = "translations"
        }
    }

    @Serializable
    data class Content(

        @SerialName(ID_PARAM)
        val id: Int,
        @SerialName(TITLE_PARAM)
        val title: String,
        @SerialName(SUBTITLE_PARAM)
        val subtitle: String?,
        @SerialName(SCORE_PARAM)
        val score: Float,
        @SerialName(TYPE_PARAM)
        val type: String,
        @SerialName(POSTER_PARAM)
        val poster: Image?,
        @SerialName(BANNER_PARAM)
        val banner: Image?,
        @SerialName(BACKGROUND_PARAM)
        val background: Image?,
        @SerialName(SERIAL_PARAM)
        val serial: Boolean,
        @SerialName(PARENT_PARAM)
        val parent: Parent? = null

    ) {

        /**
         * The score is clamped to 0..5, so 7.2 becomes 5.0 and -1 becomes 0.0. Images are passed
         * positionally as background, banner, poster, each tagged with its ImageType. hasChildren
         * is true only for a serial whose parsed type is CONTAINER, so a serial of any other type
         * gives false.
         */
        fun toModel(): Model.Content {
            val type = ContentTypeModel.Model.ContentType.parse(this.type)
            return Model.Content(
                id,
                title,
                subtitle,
                score.coerceIn(0.0F, 5.0F),
                type,
                background?.toModel(ImageType.BACKGROUND),
                banner?.toModel(ImageType.BANNER),
                poster?.toModel(ImageType.POSTER),
                parent?.id,
                hasChildren = serial && type == ContentTypeModel.Model.ContentType.CONTAINER
            )
        }

        companion object {
            const val ID_PARAM = "id"
            const val TITLE_PARAM = "title"
            const val SUBTITLE_PARAM = "subtitle"
            const val SCORE_PARAM = "valoration"
            const val TYPE_PARAM = "type"
            const val POSTER_PARAM = "poster"
            const val BANNER_PARAM = "banner"
            const val BACKGROUND_PARAM = "background"
            const val SERIAL_PARAM = "serial"
            const val PARENT_PARAM = "parent"
        }

        /**
         * Only the id is read, and toModel keeps just parent?.id; the null default lets a response
         * omit the parent key.
         */
        @Serializable
        data class Parent(
            @SerialName(ID_PARAM)
            val id: Int
        ) {
            companion object {
                const val ID_PARAM = "id"
            }
        }
    }

    /**
     * Only contents has a SerialName, read from the "data" key; page, limit, sort and meta use
     * their property names as JSON keys.
     */
    @Serializable
    data class NodeContentsLoad(
        @SerialName(CONTENTS_PARAM)
        val contents: List<Content>,
        val page: Int,
        val limit: Int,
        val sort: String,
        val meta: Meta
    ) {

        /**
         * The filter count is taken from meta rather than from this object's own fields.
         */
        fun toModel() = Model.NodeContentsLoad(
            contents.map { it.toModel() },
            meta.filterCount,
            page,
            limit,
            SortModel.Model.Sort.fromParam(sort)
        )

        @Serializable
        data class Meta(
            @SerialName(FILTER_COUNT_PARAM)
            val filterCount: Int
        ) {
            companion object {
                const val FILTER_COUNT_PARAM = "filter_count"
            }
        }

        companion object {
            const val CONTENTS_PARAM = "data"
            const val META_PARAM = "meta"
            const val PAGE_PARAM = "page"
            const val LIMIT_PARAM = "limit"
            const val SORT_PARAM = "sort"
        }
    }
}
