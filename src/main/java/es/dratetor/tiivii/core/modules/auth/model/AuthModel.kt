/*
 * Defines the authentication data for three layers and the conversions between them. A token
 * endpoint's JSON decodes into ApiResponse.Auth, apiToModel combines it with caller-supplied
 * connection settings into Model.Auth.Data, and modelToUi narrows that to ViewModel.Auth. Token
 * type, expiry and scope are dropped in the first step, and the token and user-info URIs in the
 * second.
 */
package es.dratetor.tiivii.core.modules.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class AuthModel {
    sealed class Model {
        /**
         * @param username String referring to the logged in user.
         */
        @Serializable
        data class Auth(
            val username: String,
            val params: Data
        ) {
            /**
             * Tokens and endpoints of the user's authentication session.
             */
            @Serializable
            data class Data(
                val accessToken: String,
                val refreshToken: String,
                val clientId: String,
                val realm: String,
                val baseUri: String,
                val tokenUri: String,
                val userInfoUri: String
            ) {
                fun modelToUi() = ViewModel.Auth(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    clientId = clientId,
                    realm = realm,
                    baseUri = baseUri
                )
            }
        }
    }

    /**
     * Models intended to support data transport to and from corresponding API calls.
     */
    sealed class ApiResponse {
        @Serializable
        data class Auth(
            @SerialName(ACCESS_TOKEN_PARAM) val accessToken: String,
            @SerialName(TOKEN_TYPE_PARAM) val tokenType: String,
            @SerialName(REFRESH_TOKEN_PARAM) val refreshToken: String,
            @SerialName(EXPIRES_IN_PARAM) val expiresInSeconds: Int,
            @SerialName(REFRESH_EXPIRES_IN_PARAM) val refreshExpiresInSeconds: Int,
            @SerialName(SCOPE_PARAM) val scope: String
        ) {

            /**
             * The response carries none of these connection settings, so the caller provides them.
             * They are passed positionally to Data, so two swapped String arguments would still
             * compile but store the wrong values.
             */
            fun apiToModel(clientId: String, realm: String, baseUri: String, tokenUri: String, userInfoUri: String) =
                Model.Auth.Data(accessToken, refreshToken, clientId, realm, baseUri, tokenUri, userInfoUri)

            /**
             * These keys map the snake_case JSON fields onto the properties, so "expires_in" fills
             * expiresInSeconds. No property has a default, so a response missing any of the six
             * keys fails to decode.
             */
            companion object {
                const val ACCESS_TOKEN_PARAM = "access_token"
                const val EXPIRES_IN_PARAM = "expires_in"
                const val REFRESH_EXPIRES_IN_PARAM = "refresh_expires_in"
                const val REFRESH_TOKEN_PARAM = "refresh_token"
                const val SCOPE_PARAM = "scope"
                const val TOKEN_TYPE_PARAM = "token_type"
            }
        }
    }

    sealed class ViewModel {

        /**
         * Auth attributes exposed to the UI layer.
         */
        data class Auth(
            val accessToken: String,
            val refreshToken: String,
            val clientId: String,
            val realm: String,
            val baseUri: String
        )
    }

}
