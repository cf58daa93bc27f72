/*
 * Returns the user's ratings, or an empty list when the response has none.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.user.model.ApiResponse

internal fun ApiResponse.User.rateContentRatings(): List<ApiResponse.User.Rating> =
    ratings ?: emptyList()
