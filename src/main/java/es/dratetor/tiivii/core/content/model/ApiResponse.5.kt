package es.dratetor.tiivii.core.content.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class ApiResponse {

    @Serializable
    class Content(
        private val data: Data
    ) {

        /**
         * kotlinx.serialization reads and writes private constructor properties through the
         * generated serializer.
         */
        @Serializable
        class Data(
            private val id: Int,
            private val title: String,
            private val description: String,
            private val type: String,
        ) {

            @Serializable
            data class ParticipantId(
                private val id: Int,
                private val name: String,
                private val surname: String,
                private val type: String,
                private val images: List<Image>,
            ) {

                @Serializable
                data class Image(
                    @SerialName(FILES_PARAM)
                    val file: File?,
                ) {
                    companion object {
                        /**
                         * Despite the "_id" suffix, this key holds a whole File object, not a
                         * number.
                         */
                        internal const val FILES_PARAM = "directus_files_id"
                    }
                }

                /**
                 * Every property is non-null and has no default, so one absent or null key fails
                 * decoding of the whole response. Size and dimensions are Int, so values above
                 * Int.MAX_VALUE (2147483647) also fail.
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
                    val data: FileData,
                ) {
                    // These must stay compile-time constants because @SerialName only accepts
                    // constants. Each value is the exact JSON key, so editing one changes what is
                    // read.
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
                        /**
                         * The key has no underscore, unlike "filename_disk"; matching the property
                         * name's casing would break decoding.
                         */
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
        }
    }
}
