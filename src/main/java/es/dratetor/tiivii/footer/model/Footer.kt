/*
 * Groups three shapes of footer sponsor data under one sealed Footer root: serializable API
 * records of icon options, a domain Model of sponsors and a display ViewModel. Model.Sponsor
 * converts to ViewModel.Sponsor, whose logo gets resize query parameters when a sized image URL is
 * needed.
 */
package es.dratetor.tiivii.footer.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Footer {
    sealed class ViewModel(
        val sponsors: List<Sponsor>
    ) {
        /**
         * With logo "a.png", urlForSize(200, 100) returns "a.png?w=200&h=100&q=100&f=contain";
         * companyUrl may be null.
         */
        data class Sponsor(
            val logo: String,
            val companyUrl: String?,
            val companyName: String
        ) {
            // Builds the logo URL with resize query parameters for the given dimensions
            fun urlForSize(pixelWidth: Int, pixelHeight: Int): String =
                "$logo?w=$pixelWidth&h=$pixelHeight&q=100&f=contain"
        }
    }

    sealed class Model(
        val sponsors: List<Sponsor>
    ) {
        data class Sponsor(
            val image: String,
            val companyUrl: String?,
            val companyName: String
        ) {
            /**
             * Copies fields one to one, with the image address becoming logo.
             */
            fun toViewModel(): ViewModel.Sponsor {
                return ViewModel.Sponsor(
                    logo = image,
                    companyUrl = companyUrl,
                    companyName = companyName
                )
            }
        }
    }

    sealed class ApiResponse {
        @Serializable
        data class Footer(
            val id: String,
            val options: List<Options>
        ) {
            /**
             * Key names that match the JSON names of id and options.
             */
            companion object {
                const val ID_PARAM: String = "id"
                const val OPTIONS_PARAM: String = "options"
            }

            /**
             * Every Options field is non-null without a default, so decoding fails if any key is
             * absent; iconUri is bound to the key iconURI.
             */
            @Serializable
            data class Options(
                @SerialName(ICON_URI_PARAM)
                val iconUri: String,
                val link: String,
                val location: String,
                val optionName: String
            ) {
                companion object {
                    const val ICON_URI_PARAM: String = "iconURI"
                    const val LINK_PARAM: String = "link"
                    const val LOCATION_PARAM: String = "location"
                    const val OPTION_NAME_PARAM: String = "optionName"
                }
            }
        }
    }
}
