/*
 * Turns a bookmark list that arrives as raw JSON into typed bookmark records, and looks up the
 * saved playback position for one content item. The response wrapper holds a Bookmarks object,
 * whose elements are mapped by their "key" field. Position entries become
 * LatestVideoPositionViewed, finished entries become VideoFinished only when their value is true,
 * and entries with any other key are dropped. A malformed entry of a known kind throws, so the
 * whole conversion fails.
 */
package es.dratetor.tiivii.core.modules.bookmark.model

import es.dratetor.tiivii.core.util.jsonObjectOrNull
import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

sealed class BookmarkModel {
    sealed class Model {
        sealed class Bookmark {
            data class LatestVideoPositionViewed(val contentId: Int, val latestPositionSec: Int, val durationSec: Int): Bookmark()
            data class VideoFinished(val contentId: Int): Bookmark()

            companion object {
                const val CURRENT_VIDEO_POSITION_PARAM = "videoCurrentPosition"
                const val FINISHED_VIDEO_PARAM = "finishedVideo"

                /**
                 * Scans in list order and returns the first position bookmark whose contentId
                 * matches, skipping VideoFinished entries. An empty list or no match gives null,
                 * and of two position entries for the same id the earlier one wins.
                 */
                fun findLatestVideoPositionViewed(contentId: Int, bookmarks: List<Bookmark>): LatestVideoPositionViewed? {
                    for(bookmark in bookmarks) {
                        when(bookmark) {
                            is LatestVideoPositionViewed -> {
                                if(bookmark.contentId == contentId) return bookmark
                            }
                            else -> {}
                        }
                    }
                    return null
                }
            }
        }
    }

    sealed class ApiResponse {
        /**
         * The top-level JSON object nests the Bookmarks object under the "data" field.
         */
        @Serializable
        data class WrappedUserBookmarks(
            @SerialName(WRAPPER_PARAM)
            val bookmarks: Bookmarks
        ) {
            companion object {
                const val WRAPPER_PARAM = "data"
            }
        }

        /**
         * If the "bookmarks" field is absent, the list defaults to empty and toModel returns an
         * empty list.
         */
        @Serializable
        data class Bookmarks(
            @SerialName(BOOKMARKS_PARAM)
            val bookmarks: List<JsonElement> = emptyList()
        ) {
            fun toModel(): List<Model.Bookmark> {
                return toModel(bookmarks)
            }

            companion object {
                const val BOOKMARKS_PARAM = "bookmarks"

                /**
                 * Bookmarks from the API are unparsed JSON elements.
                 * The model needs a clean, parsed list of valid bookmarks.*/
                fun toModel(bookmarks: List<JsonElement>): List<Model.Bookmark> {
                    // Null results are filtered out by mapNotNull, so unknown keys and unfinished
                    // videos vanish from the output. Each element must be a JSON object, or
                    // jsonObject throws.
                    return bookmarks.mapNotNull { jsonBookmark ->
                        val key = jsonBookmark.jsonObject["key"]?.jsonPrimitive?.content

                        when(key) {
                            Model.Bookmark.CURRENT_VIDEO_POSITION_PARAM -> {
                                // intOrNull parses the primitive's content, so both 12 and "12"
                                // are read as 12, while a fractional value gives null.
                                val contentId = jsonBookmark.jsonObject["contentid"]?.jsonPrimitive?.intOrNull
                                val value = jsonBookmark.jsonObject["value"]?.jsonObjectOrNull
                                val latestVideoPositionIntent = value?.get("posSec")?.jsonPrimitive?.intOrNull
                                // Duration is read as a float and then truncated by toInt below,
                                // so 93.7 seconds becomes 93.
                                val videoDuration = value?.get("durationSec")?.jsonPrimitive?.floatOrNull

                                // A missing or wrongly typed field throws instead of skipping the
                                // entry, so one bad position bookmark aborts the whole list.
                                if (contentId == null
                                    || latestVideoPositionIntent == null
                                    || videoDuration == null) {
                                    throw SerializationException("Unrecognized videoCurrentPosition bookmark format: $jsonBookmark")
                                }

                                Model.Bookmark.LatestVideoPositionViewed(
                                    contentId = contentId,
                                    latestPositionSec = latestVideoPositionIntent,
                                    durationSec = videoDuration.toInt()
                                )
                            }

                            Model.Bookmark.FINISHED_VIDEO_PARAM -> {
                                val contentId = jsonBookmark.jsonObject["contentid"]?.jsonPrimitive?.intOrNull
                                // Only a primitive whose content is "true" or "false" passes;
                                // anything else gives null and throws below.
                                val isFinished = jsonBookmark.jsonObject["value"]?.jsonPrimitive?.booleanOrNull

                                if (contentId == null
                                    || isFinished == null) {
                                    throw SerializationException("Unrecognized finishedVideo bookmark format: $jsonBookmark")
                                }

                                // A finished flag of false is not an error; the entry is simply
                                // left out of the result.
                                if (!isFinished) return@mapNotNull null

                                Model.Bookmark.VideoFinished(
                                    contentId = contentId
                                )
                            }

                            else -> null
                        }
                    }
                }
            }
        }
    }
}
