/*
 * Defines the JSON shapes and in-app forms for content access checks. A successful check decodes
 * into Hash, and the app-side ContentHash carries unwrapped products instead of wrappers. A
 * refusal decodes into KrakenError, whose error object is turned into one CasError case by
 * CasErrorSerializer based on its "key" field. Rules holds five required access flags, and Vast
 * holds a single ad URL.
 */
package es.dratetor.tiivii.core.modules.cas.model

import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.product.model.ProductModel
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CasModel {
    sealed class Model {
        /**
         * Drops the allowed and required flags of ApiResponse.Hash and holds
         * ProductModel.Model.Product items, so each ProductWrapper must be converted to reach this
         * form.
         */
        data class ContentHash(
            val hash: String?,
            val isFree: Boolean,
            val products: List<ProductModel.Model.Product>,
        )
    }

    sealed class ApiResponse {
        /**
         * JSON missing "allowed" or "hashRequired" fails to decode, since those fields have no
         * defaults; hash, isFree and products fall back to null, false and an empty list when
         * absent.
         */
        @Serializable
        data class Hash(
            @SerialName(ALLOWED_PARAM)
            val allowed: Boolean,
            @SerialName(REQUIRED_PARAM)
            val required: Boolean,
            @SerialName(HASH_PARAM)
            val hash: String? = null,
            @SerialName(IS_FREE_PARAM)
            val isFree: Boolean = false,
            @SerialName(PRODUCTS_PARAM)
            val products: List<ProductModel.ApiResponse.ProductWrapper> = emptyList(),
        ) {
            companion object {
                /**
                 * The JSON key "hashRequired" differs from the property name required.
                 */
                const val REQUIRED_PARAM = "hashRequired"
                const val ALLOWED_PARAM = "allowed"
                const val HASH_PARAM = "hash"
                const val IS_FREE_PARAM = "isFree"
                const val PRODUCTS_PARAM = "products"
            }
        }

        /**
         * The error field decodes through CasErrorSerializer because CasError names it in its
         * annotation.
         */
        @Serializable
        data class KrakenError(
            val error: CasError,
        )

        @Serializable(CasErrorSerializer::class)
        sealed class CasError {
            @Serializable
            object RatingLocked : CasError()

            @Serializable
            data class MissingAchievements(
                val achievements: List<GameModel.ApiResponse.Achievement>,
            ) : CasError()

            @Serializable
            object Unknown : CasError()

            @Serializable
            data class ProductNotPurchased(
                @SerialName("products")
                val wrapper: List<ProductModel.ApiResponse.ProductWrapper>,
            ) : CasError()
        }

        // Picks the concrete error type from the "key" field of the JSON object
        object CasErrorSerializer : JsonContentPolymorphicSerializer<CasError>(CasError::class) {
            /**
             * With {"key":"missing-product","products":[...]}, the result is ProductNotPurchased
             * with the list in wrapper; an absent or unmatched key gives Unknown, while a
             * non-object element throws.
             */
            override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out CasError> =
                when (element.jsonObject["key"]?.jsonPrimitive?.content) {
                    "age-restriction" -> CasError.RatingLocked.serializer()
                    "missing-achievement" -> CasError.MissingAchievements.serializer()
                    "missing-product" -> CasError.ProductNotPurchased.serializer()
                    else -> CasError.Unknown.serializer()
                }
        }
    }

    /**
     * All five flags lack defaults, so each must be present in the JSON; the keys "areAnonAllowed"
     * and "hasUnderagedUsers" differ from their property names.
     */
    @Serializable
    data class Rules(
        @SerialName(ANONS_ALLOWED_PARAM)
        val areAnonsAllowed: Boolean,
        @SerialName(BLOCKING_ACHIEVEMENTS_PARAM)
        val hasBlockingAchievements: Boolean,
        @SerialName(MONETIZATION_PARAM)
        val hasMonetization: Boolean,
        @SerialName(UNDERAGE_USERS_PARAM)
        val hasUnderageUsers: Boolean,
        @SerialName(PRODUCT_BUYOUT_PARAM)
        val productBuyoutEnabled: Boolean,
    ) {
        companion object {
            const val BLOCKING_ACHIEVEMENTS_PARAM = "hasBlockingAchievements"
            const val ANONS_ALLOWED_PARAM = "areAnonAllowed"
            const val UNDERAGE_USERS_PARAM = "hasUnderagedUsers"
            const val MONETIZATION_PARAM = "hasMonetization"
            const val PRODUCT_BUYOUT_PARAM = "productBuyoutEnabled"
        }
    }

    /**
     * Reads the required JSON key "vastUrl" into url.
     */
    @Serializable
    data class Vast(
        @SerialName("vastUrl")
        val url: String,
    )
}
