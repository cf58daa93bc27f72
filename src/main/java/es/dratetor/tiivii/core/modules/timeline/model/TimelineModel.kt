/*
 * Describes timeline spots in three layers: a JSON shape decoded with kotlinx.serialization, a
 * domain model, and a view model, plus matching subscription status enums. Data moves one way:
 * ApiResponse.Timespot.toModel() picks a Model subclass from the type string, and
 * Model.Timespot.toViewModel() copies it into the ViewModel subclass of the same kind, mapping
 * each enum constant to the one with the same name. Only the ViewModel classes define value
 * equality; Model objects compare by reference. No state is shared between instances.
 */
package es.dratetor.tiivii.core.modules.timeline.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Has no members of its own and acts only as a namespace for the nested types.
 */
class TimelineModel {

    /**
     * None of the nested classes extend Model, so sealed here only groups names and does not make
     * a when over these types exhaustive.
     */
    sealed class Model {

        enum class TimelineSuscriptionStatus {
            DISCONNECTED, CONNECTING, CONNECTED;

            /**
             * The when is exhaustive over the enum, so a constant added here without a branch
             * stops compilation.
             */
            fun toViewModel() = when (this) {
                DISCONNECTED -> ViewModel.TimelineSubscriptionStatus.DISCONNECTED
                CONNECTING -> ViewModel.TimelineSubscriptionStatus.CONNECTING
                CONNECTED -> ViewModel.TimelineSubscriptionStatus.CONNECTED
            }
        }

        /**
         * The timestamp is already a Long here; the string-to-number conversion happens in
         * ApiResponse.Timespot.toModel(). Subclasses add their nullable payload fields.
         */
        abstract class Timespot(
            val timestamp: Long,
            val title: String,
            val streamType: StreamType,
        )  {

            enum class StreamType {
                VOD, LIVE;

                fun toViewModel() = when (this) {
                    VOD -> ViewModel.Timespot.StreamType.VOD
                    LIVE -> ViewModel.Timespot.StreamType.LIVE
                }
            }

            /**
             * Each subclass returns the ViewModel class of the same kind, so the concrete type
             * survives the conversion.
             */
            abstract fun toViewModel(): ViewModel.Timespot

        }

        class Message(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val content: String?,
        ) : Timespot(timestamp, title, streamType) {
            override fun toViewModel(): ViewModel.Timespot = ViewModel.Message(
                timestamp = timestamp,
                title = title,
                streamType = streamType.toViewModel(),
                content = content
            )
        }

        class Image(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val url: String?,
        ) : Timespot(timestamp, title, streamType) {
            override fun toViewModel(): ViewModel.Timespot = ViewModel.Image(
                timestamp = timestamp,
                title = title,
                streamType = streamType.toViewModel(),
                url = url
            )
        }

        class Embed(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val html: String?,
        ) : Timespot(timestamp, title, streamType) {
            override fun toViewModel(): ViewModel.Timespot = ViewModel.Embed(
                timestamp = timestamp,
                title = title,
                streamType = streamType.toViewModel(),
                html = html
            )
        }

        class Click(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val content: String?,
            val buttonUrl: String?,
            val buttonColor: String?,
            val buttonMessage: String?,
        ) : Timespot(timestamp, title, streamType) {
            /**
             * All four extra fields are copied unchanged, nulls included.
             */
            override fun toViewModel(): ViewModel.Timespot = ViewModel.Click(
                timestamp = timestamp,
                title = title,
                streamType = streamType.toViewModel(),
                content = content,
                buttonUrl = buttonUrl,
                buttonColor = buttonColor,
                buttonMessage = buttonMessage
            )
        }

    }

    sealed class ViewModel {

        enum class TimelineSubscriptionStatus {
            DISCONNECTED, CONNECTING, CONNECTED
        }

        abstract class Timespot(
            val timestamp: Long,
            val title: String,
            val streamType: StreamType,
        )  {

            enum class StreamType {
                VOD, LIVE;
            }

            /**
             * Uses this::class instead of an is check, so a Message never equals an Image even
             * when timestamp, title and stream type match. Subclasses call this first and then
             * compare their own fields.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || this::class != other::class) return false
                other as Timespot
                if (timestamp != other.timestamp) return false
                if (title != other.title) return false
                return streamType == other.streamType
            }

            /**
             * Combines only the base fields with the usual multiply-by-31 scheme. Subclasses fold
             * in their own fields on top, so objects that are equal by equals also get equal
             * hashes.
             */
            override fun hashCode(): Int {
                var result = timestamp.hashCode()
                result = 31 * result + title.hashCode()
                result = 31 * result + streamType.hashCode()
                return result
            }

        }

        class Message(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val content: String?,
        ) : Timespot(timestamp, title, streamType) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || this::class != other::class) return false
                // Example: two Messages at 1000, titled A, VOD, with content x and y pass this
                // base check, then fail on content.
                if (!super.equals(other)) return false
                other as Message
                return content == other.content
            }

            override fun hashCode(): Int {
                var result = super.hashCode()
                // A null content adds 0, so two Messages that differ only by null content hash the
                // same.
                result = 31 * result + (content?.hashCode() ?: 0)
                return result
            }
        }

        class Image(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val url: String?,
        ) : Timespot(timestamp, title, streamType) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || this::class != other::class) return false
                if (!super.equals(other)) return false
                other as Image
                return url == other.url
            }

            override fun hashCode(): Int {
                var result = super.hashCode()
                // Folds in url the same way Message folds in content, with null counting as 0.
                result = 31 * result + (url?.hashCode() ?: 0)
                return result
            }
        }

        class Embed(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val html: String?,
        ) : Timespot(timestamp, title, streamType) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || this::class != other::class) return false
                if (!super.equals(other)) return false
                other as Embed
                return html == other.html
            }

            override fun hashCode(): Int {
                var result = super.hashCode()
                // Folds in html the same way, matching the single extra field compared in equals.
                result = 31 * result + (html?.hashCode() ?: 0)
                return result
            }
        }

        // The content is kept alongside the button fields
        class Click(
            timestamp: Long,
            title: String,
            streamType: Timespot.StreamType,
            val content: String?,
            val buttonUrl: String?,
            val buttonColor: String?,
            val buttonMessage: String?,
        ) : Timespot(timestamp, title, streamType) {

            /**
             * The content and the three button fields are compared beyond the base ones, so two
             * clicks that differ only in content are not equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || this::class != other::class) return false
                if (!super.equals(other)) return false
                other as Click
                // Fields are checked in the same order they are folded into hashCode below.
                if (content != other.content) return false
                if (buttonUrl != other.buttonUrl) return false
                if (buttonColor != other.buttonColor) return false
                return buttonMessage == other.buttonMessage
            }

            /**
             * Every field compared in equals is folded in here; a new field must be added to both,
             * or equal clicks could get different hashes.
             */
            override fun hashCode(): Int {
                var result = super.hashCode()
                result = 31 * result + (content?.hashCode() ?: 0)
                result = 31 * result + (buttonUrl?.hashCode() ?: 0)
                result = 31 * result + (buttonColor?.hashCode() ?: 0)
                result = 31 * result + (buttonMessage?.hashCode() ?: 0)
                return result
            }
        }
    }

    /**
     * Holds the wire format only; the nested class does not extend ApiResponse.
     */
    sealed class ApiResponse {
        /**
         * JSON keys come from the SerialName constants below. The nullable fields have no
         * defaults, so with the default Json configuration each key must be present, although its
         * value may be null.
         */
        @Serializable
        data class Timespot(
            @SerialName(CONTENT_ID_PARAM) val contentId: Int,
            @SerialName(TIMESTAMP_PARAM) val timestamp: String,
            @SerialName(TYPE_PARAM) val type: String,
            @SerialName(TITLE_PARAM) val title: String,
            @SerialName(CONTENT_PARAM) val content: String?,
            @SerialName(BUTTON_URL_PARAM) val buttonUrl: String?,
            @SerialName(BUTTON_COLOR_PARAM) val buttonColor: String?,
            @SerialName(BUTTON_MESSAGE_PARAM) val buttonMessage: String?,
            @SerialName(IMG_URL_PARAM) val imgUrl: String?,
            @SerialName(HTML_PARAM) val html: String?,
        ) {

            /**
             * These must stay const because annotation arguments need compile-time constants.
             */
            companion object {
                const val CONTENT_ID_PARAM = "content_id"
                const val TIMESTAMP_PARAM = "timestamp"
                const val TYPE_PARAM = "type"
                const val TITLE_PARAM = "title"
                const val CONTENT_PARAM = "content"
                const val BUTTON_URL_PARAM = "button_url"
                const val BUTTON_COLOR_PARAM = "button_color"
                const val BUTTON_MESSAGE_PARAM = "button_message"
                const val IMG_URL_PARAM = "imgurl"
                const val HTML_PARAM = "html_code"
            }

            /**
             * Returns null for any type other than the four listed, so callers must drop nulls.
             * Matching is case-sensitive: Message with a capital M gives null. toLong() throws
             * NumberFormatException for a timestamp such as 12.5, and that exception is not caught
             * here. Every branch sets the stream type to VOD, so LIVE never comes from this path.
             * Each branch keeps only the fields its kind uses: an image takes imgUrl, an embed
             * takes html, and fields like the button values are dropped for a message.
             */
            fun toModel(): Model.Timespot? {
                return when (type) {
                    "message" -> Model.Message(
                        timestamp = timestamp.toLong(),
                        title = title,
                        streamType = Model.Timespot.StreamType.VOD,
                        content = content
                    )

                    "image" -> Model.Image(
                        timestamp = timestamp.toLong(),
                        title = title,
                        streamType = Model.Timespot.StreamType.VOD,
                        url = imgUrl
                    )

                    "embed" -> Model.Embed(
                        timestamp = timestamp.toLong(),
                        title = title,
                        streamType = Model.Timespot.StreamType.VOD,
                        html = html
                    )

                    "click" -> Model.Click(
                        timestamp = timestamp.toLong(),
                        title = title,
                        streamType = Model.Timespot.StreamType.VOD,
                        content = content,
                        buttonUrl = buttonUrl,
                        buttonColor = buttonColor,
                        buttonMessage = buttonMessage
                    )

                    else -> null
                }

            }
        }
    }

}
