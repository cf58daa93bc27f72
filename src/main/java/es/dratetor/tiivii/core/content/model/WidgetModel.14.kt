package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.sorting.SortModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class WidgetModel {
    sealed class ApiResponse {

        // Contents of a widget as returned by the API, with paging, sort and metadata
        @Serializable
        data class WidgetContentApiLoad(
            @Serializable(with = Widget.Companion.ContentListDeserializer::class)
            @SerialName(CONTENTS_PARAM)
            val contents: List<Widget.Data> = emptyList(),
            @SerialName(PAGE_PARAM)
            val page: Int? = null,
            @SerialName(LIMIT_PARAM)
            val limit: Int? = null,
            @SerialName(SORT_PARAM)
            val sort: String? = null,
            @SerialName(META_PARAM)
            val meta: Meta? = null,
            @SerialName(WIDGET_PARAM)
            val widget: Widget,
        ) {
            /**
             * Missing paging fields fall back to the loaded contents. With 12 items and no meta,
             * page or limit, the total is 12, the page is 1 and the limit is 12, so everything
             * counts as one full page.
             */
            fun toModel(language: String): Model.WidgetContentApiLoad {
                // An absent sort param falls back to most recent first; a present one goes through
                // the SortModel parser.
                val sort =
                    sort?.let { SortModel.Model.Sort.fromParam(it) } ?: SortModel.Model.Sort.mostRecentFirst
                return Model.WidgetContentApiLoad(
                    Model.WidgetType.parse(widget.type),
                    widget.toModel(contents, language),
                    meta?.filterCount ?: contents.size,
                    page ?: 1,   // Set to page 1 if no page is specified
                    limit ?: contents.size,
                    sort,
                )
            }

            @Serializable
            data class Meta(
                @SerialName(FILTER_COUNT_PARAM)
                val filterCount: Int,
            ) {

                companion object {

                    const val FILTER_COUNT_PARAM = "filter_count"
                }
            }

            companion object {

                const val SORT_PARAM = "sort"
                const val PAGE_PARAM = "page"
                const val LIMIT_PARAM = "limit"
                /**
                 * Contents are read from the JSON "data" key, not from "contents".
                 */
                const val CONTENTS_PARAM = "data"
                const val META_PARAM = "meta"
                const val WIDGET_PARAM = "widget"
            }
        }

    }


}
