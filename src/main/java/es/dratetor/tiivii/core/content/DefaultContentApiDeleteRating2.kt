/*
 * Yields a user's ratings, or an empty list when none are set.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.user.model.ApiResponse

private suspend fun deleteRatingsOrEmpty(user: ApiResponse.User): List<ApiResponse.User.Rating> = user.ratings ?: emptyList()
