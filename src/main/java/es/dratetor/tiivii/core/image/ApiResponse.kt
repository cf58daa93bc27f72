/*
 * Describes the JSON shape of an image record from the server and turns it into the app's
 * Model.Image. kotlinx.serialization fills Image, its nested Data and the Thumbnail list, taking
 * each JSON key from a constant in the matching companion object. toModel then keeps only the id,
 * size and asset path, and fetches an ImageModule from the Kodein container to build an absolute
 * URL.
 */
package es.dratetor.tiivii.core.image

import es.dratetor.tiivii.di.AndroidDi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.kodein.di.instance

/**
 * Image is the only subtype declared here.
 */
sealed class ApiResponse {
    /**
     * Every field is non-null with no default, so a missing key or a JSON null makes decoding
     * throw rather than produce a partial Image.
     */
    @Serializable
    data class Image(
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
        val data: Data
    ) {
        /**
         * The type argument comes from the caller, not from the decoded type string. Only id,
         * width, height and data.assetUrl reach the model.
         */
        fun toModel(type: Model.Image.Type): Model.Image {
            // The by instance() delegate resolves ImageModule from the container on first read, so
            // a missing binding fails here at call time.
            val imageModule: ImageModule by AndroidDi.diContainer.instance()
            // url is a plain concatenation of baseEndpoint and assetUrl, with no separator added,
            // so any slash between them must come from one of the two parts.
            return Model.Image(
                id = this.id,
                width = this.width,
                height = this.height,
                url = imageModule.baseEndpoint + this.data.assetUrl,
                type =type
            )
        }

        /**
         * Nested Data object. Its full_url, url and thumbnails are decoded but never read by
         * toModel.
         */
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
             * One entry of the thumbnails array.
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
                /**
                 * Inside Thumbnail these constants take precedence over the same-named ones in the
                 * outer companions.
                 */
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
            const val ID_PARAM = "id"
            const val STORAGE_PARAM = "storage"
            const val PRIVATE_HASH_PARAM = "private_hash"
            const val FILENAME_DISK_PARAM = "filename_disk"
            const val FILENAME_DOWNLOAD_PARAM = "filename_download"
            const val TITLE_PARAM = "title"
            const val TYPE_PARAM = "type"
            const val UPLOADED_BY_PARAM = "uploaded_by"
            const val UPLOADED_ON_PARAM = "uploaded_on"
            const val CHARSET_PARAM = "charset"
            /**
             * The JSON key is filesize, without the underscore the other multi-word keys use.
             */
            const val FILE_SIZE_PARAM = "filesize"
            const val WIDTH_PARAM = "width"
            const val HEIGHT_PARAM = "height"
            const val DURATION_PARAM = "duration"
            const val DESCRIPTION_PARAM = "description"
            const val LOCATION_PARAM = "location"
            const val CHECKSUM_PARAM = "checksum"
            const val DATA_PARAM = "data"
        }
    }
}
