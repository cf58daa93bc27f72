/*
 * Holds product data in three layers: serializable API responses decoded from JSON, domain models,
 * and view models for the UI. Data moves one way, from ApiResponse through toModel to Model, then
 * through toViewModel to ViewModel. Product codes for type, recurring type and recurring period
 * stay plain strings in the API layer and become enums in toModel, which throws
 * SerializationException on any unknown code. The outer sealed classes only group the nested
 * types; the nested data classes do not extend them.
 */
package es.dratetor.tiivii.core.modules.product.model

import es.dratetor.tiivii.core.sorting.SortModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

sealed class ProductModel {



    sealed class ApiResponse {
        @Serializable
        data class Product(
            val id: Int,
            val name: String,
            val description: String,
            val type: String,
            val price: Float,
            val currency: String,
            @SerialName(RECURRING_TYPE_PARAM) val recurringType: String,
            @SerialName(RECURRING_PERIOD_PARAM) val recurringPeriod: String,
            @SerialName(RECURRING_INTERVAL_PARAM) val recurringInterval: Int,
            @SerialName(STRIPE_ID_PARAM) val stripeId: String,
            val image: es.dratetor.tiivii.core.image.ApiResponse.Image? = null,
        ){
            /**
             * Parsing the three code strings can throw, so a single unknown code stops the
             * conversion of this product. A present image is always converted with image type
             * OTHER.
             */
            fun toModel(): Model.Product = Model.Product(
                id = this.id,
                name = this.name,
                description = this.description,
                type = Model.Product.Type.parse(this.type),
                recurringType = Model.Product.RecurringType.parse(this.recurringType),
                currency = this.currency,
                recurringPeriod = Model.Product.RecurringPeriod.parse(this.recurringPeriod),
                recurringInterval = this.recurringInterval,
                stripeId = this.stripeId,
                price = this.price,
                image = this.image?.toModel(es.dratetor.tiivii.core.image.Model.Image.Type.OTHER)
            )

            companion object {
                const val ID_PARAM = "id"
                const val NAME_PARAM = "name"
                const val DESCRIPTION_PARAM = "description"
                const val TYPE_PARAM = "type"
                const val PRICE_PARAM = "price"
                const val CURRENCY_PARAM = "currency"
                const val RECURRING_TYPE_PARAM = "recurring_type"
                const val RECURRING_PERIOD_PARAM = "recurring_period"
                const val RECURRING_INTERVAL_PARAM = "recurring_interval"
                const val STRIPE_ID_PARAM = "stripe_product_id"
                const val IMAGE_PARAM = "image"
            }
        }

        /**
         * Decodes a single product that the JSON nests under the key "products_id".
         */
        @Serializable
        data class ProductWrapper(
            @SerialName(PRODUCT_PARAM)
            val product: Product,
        ) {
            companion object {
                const val PRODUCT_PARAM = "products_id"
            }
        }


        /**
         * Decodes a list of products nested under the key "data".
         */
        @Serializable
        data class Products(
            val data: List<Product>,
        ){
            /**
             * Keeps the order of the list, and an empty list gives an empty list. A product with
             * an unknown code makes the whole call throw.
             */
            fun toModel(): List<Model.Product> {
                return this.data.map { it.toModel() }
            }

            companion object {
                const val DATA_PARAM = "data"
            }

        }

        /**
         * Decodes one page of products, together with the paging values and the sort parameter of
         * the request.
         */
        @Serializable
        data class ProductsLoad(
            val products: List<Product>,
            val page: Int,
            val limit: Int,
            val sort: String,
        ) {

            /**
             * count is the number of products in this response, not a total reported by the
             * server. The sort string is turned into a Sort value by
             * SortModel.Model.Sort.fromParam.
             */
            fun toModel(): Model.ProductsLoad {
                return Model.ProductsLoad(
                    products = this.products.map { it.toModel() },
                    count = this.products.size,
                    page = this.page,
                    limit = this.limit,
                    sort = SortModel.Model.Sort.fromParam(this.sort)
                )
            }

            companion object {
                const val PRODUCTS_PARAM = "products"

                const val PAGE_PARAM = "page"
                const val LIMIT_PARAM = "limit"
                const val SORT_PARAM = "sort"
            }
        }

        /**
         * Decodes a checkout session. The JSON key "amount_total" maps to total and "url" maps to
         * checkoutUrl.
         */
        @Serializable
        data class ProductCheckout(
            @SerialName(TOTAL_PARAM)
            val total: Float,
            val currency: String,
            @SerialName(SUCCESS_URL_PARAM)
            val successUrl: String,
            @SerialName(CANCEL_URL_PARAM)
            val cancelUrl: String,
            @SerialName(CHECKOUT_URL_PARAM)
            val checkoutUrl: String,
        ) {

            fun toModel(): Model.ProductCheckout {
                return Model.ProductCheckout(
                    total = this.total,
                    currency = this.currency,
                    successUrl = this.successUrl,
                    cancelUrl = this.cancelUrl,
                    checkoutUrl = this.checkoutUrl
                )
            }

            companion object {
                const val TOTAL_PARAM = "amount_total"
                const val CURRENCY_PARAM = "currency"
                const val SUCCESS_URL_PARAM = "success_url"
                const val CANCEL_URL_PARAM = "cancel_url"
                const val CHECKOUT_URL_PARAM = "url"
            }
        }

        /**
         * Decodes a pair of dashboard links: the link to open and the link to come back to.
         */
        @Serializable
        data class ProductsDashboard(
            val url: String,
            @SerialName(RETURN_URL_PARAM)
            val returnUrl: String,
        ) {
            companion object {
                const val URL_PARAM = "url"
                const val RETURN_URL_PARAM = "return_url"
            }

            /**
             * Copies both links unchanged.
             */
            fun toModel(): Model.ProductsDashboard {
                return Model.ProductsDashboard(url = this.url, returnUrl = this.returnUrl)
            }
        }
    }

    sealed class Model {

        data class ProductsLoad(
            val products: List<Model.Product>,
            val count: Int,
            val page: Int,
            val limit: Int,
            val sort: SortModel.Model.Sort
        ) {
            // True while the items up to the end of the current page are fewer than the total count
            fun hasMoreContent(): Boolean {
                // For example, page 1, limit 10 and count 25 give 10 + 10 = 20 < 25, so the result
                // is true. Page 2 gives 20 + 10 = 30, which is not below 25, so the result is
                // false. With limit 0 the sum is 0, so the result is true only while count is
                // positive.
                return this.page * this.limit + this.limit < this.count
            }
        }

        /**
         * Domain product whose codes are already parsed into enums. stripeId is kept here, but
         * toViewModel leaves it out.
         */
        data class Product(
            val id: Int,
            val name: String,
            val description: String,
            val type: Type,
            val currency: String,
            val price: Float,
            val recurringType: RecurringType,
            val recurringPeriod: RecurringPeriod,
            val recurringInterval: Int,
            val stripeId: String,
            val image: es.dratetor.tiivii.core.image.Model.Image?,
        ) {
            /**
             * The image is converted only when present, so a null image stays null in the view
             * model.
             */
            fun toViewModel(): ViewModel.Product = ViewModel.Product(
                id = this.id,
                name = this.name,
                description = this.description,
                type = this.type.toViewModel(),
                recurringType = this.recurringType.toViewModel(),
                currency = this.currency,
                recurringPeriod = this.recurringPeriod.toViewModel(),
                recurringInterval = this.recurringInterval,
                price = this.price,
                image = this.image?.toViewModel()
            )

            /**
             * Domain product kinds, parsed from the API codes listed in parse.
             */
            enum class Type {
                FREE, SUBSCRIPTION, PAY_PER_VIEW;

                // The when has no else branch, so adding a constant to this enum will not compile
                // until a mapping is added here.
                fun toViewModel(): ViewModel.Product.Type = when(this) {
                    FREE -> ViewModel.Product.Type.FREE
                    SUBSCRIPTION -> ViewModel.Product.Type.SUBSCRIPTION
                    PAY_PER_VIEW -> ViewModel.Product.Type.PAY_PER_VIEW
                }

                companion object {
                    /**
                     * Matching is exact and case-sensitive: "svod" gives SUBSCRIPTION, but "SVOD"
                     * or " svod" throws.
                     */
                    fun parse(value: String): Type {
                        return when(value) {
                            "free" -> FREE
                            "svod" -> SUBSCRIPTION
                            "tvod" -> PAY_PER_VIEW
                            else -> throw SerializationException("Unrecognized product type: $value")
                        }
                    }
                }
            }
            /**
             * Says whether a product is charged once or charged again and again.
             */
            enum class RecurringType {
                ONE_TIME, RECURRING;

                fun toViewModel(): ViewModel.Product.RecurringType = when(this) {
                    ONE_TIME -> ViewModel.Product.RecurringType.ONE_TIME
                    RECURRING -> ViewModel.Product.RecurringType.RECURRING
                }

                companion object {
                    /**
                     * Only "one_time" and "recurring" are accepted. Any other string, including an
                     * empty one, throws.
                     */
                    fun parse(value: String): RecurringType {
                        return when(value) {
                            "one_time" -> ONE_TIME
                            "recurring" -> RECURRING
                            else -> throw SerializationException("Unrecognized product recurring type: $value")
                        }
                    }
                }
            }

            /**
             * The billing unit for recurring products. How many units lie between charges is
             * stored separately in recurringInterval.
             */
            enum class RecurringPeriod {
                DAILY, WEEKLY, MONTHLY, YEARLY;

                fun toViewModel(): ViewModel.Product.RecurringPeriod = when(this) {
                    DAILY -> ViewModel.Product.RecurringPeriod.DAILY
                    WEEKLY -> ViewModel.Product.RecurringPeriod.WEEKLY
                    MONTHLY -> ViewModel.Product.RecurringPeriod.MONTHLY
                    YEARLY -> ViewModel.Product.RecurringPeriod.YEARLY
                }

                companion object {
                    /**
                     * For example, "month" with a recurringInterval of 3 means a charge every
                     * three months. Plural or capitalised forms such as "months" throw.
                     */
                    fun parse(value: String): RecurringPeriod {
                        return when(value) {
                            "day" -> DAILY
                            "week" -> WEEKLY
                            "month" -> MONTHLY
                            "year" -> YEARLY
                            else -> throw SerializationException("Unrecognized product recurring period: $value")
                        }
                    }
                }
            }

        }

        /**
         * Domain copy of the checkout session, with the same five fields as the API response.
         */
        data class ProductCheckout(
            val total: Float,
            val currency: String,
            val successUrl: String,
            val cancelUrl: String,
            val checkoutUrl: String,
        ) {
            fun toViewModel(): ViewModel.ProductCheckout{
                return ViewModel.ProductCheckout(
                    total = this.total,
                    currency = this.currency,
                    successUrl = this.successUrl,
                    cancelUrl = this.cancelUrl,
                    checkoutUrl = this.checkoutUrl
                )
            }
        }

        /**
         * Domain copy of the dashboard links.
         */
        data class ProductsDashboard(
            val url: String,
            val returnUrl: String,
        ) {
            fun toViewModel(): ViewModel.ProductsDashboard{
                return ViewModel.ProductsDashboard(
                    url = this.url,
                    returnUrl = this.returnUrl
                )
            }
        }

    }



    /**
     * UI-facing types. They use their own enums, so screens do not depend on the domain enums or
     * on the API strings.
     */
    sealed class ViewModel {

        /**
         * Product.currency stays a raw String in every layer shown here and is not turned into
         * this enum by these mappings.
         */
        enum class Currency {
            EUR, USD, GBP, JPY, AUD;
        }

        /**
         * Same shape as the domain Product, minus stripeId, with the image already converted to
         * its view model.
         */
        data class Product(
            val id: Int,
            val name: String,
            val description: String,
            val type: Type,
            val currency: String,
            val price: Float,
            val recurringType: RecurringType,
            val recurringPeriod: RecurringPeriod,
            val recurringInterval: Int,
            val image: es.dratetor.tiivii.core.image.ViewModel.Image?,
        ) {
            /**
             * Each constant matches the domain constant of the same name, one-to-one.
             */
            enum class Type {
                FREE, SUBSCRIPTION, PAY_PER_VIEW;
            }
            enum class RecurringType {
                ONE_TIME, RECURRING;
            }

            enum class RecurringPeriod {
                DAILY, WEEKLY, MONTHLY, YEARLY;
            }
        }
        /**
         * Carries the checkout values to the UI unchanged.
         */
        data class ProductCheckout(
            val total: Float,
            val currency: String,
            val successUrl: String,
            val cancelUrl: String,
            val checkoutUrl: String,
        )

        /**
         * Carries the dashboard links to the UI unchanged.
         */
        data class ProductsDashboard(
            val url: String,
            val returnUrl: String,
        )



    }
}
