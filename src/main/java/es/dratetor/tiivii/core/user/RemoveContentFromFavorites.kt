/*
 * Gives a user's favorites list, or an empty list when null.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.user.model.ApiResponse

internal fun ApiResponse.User.favoritesOrEmpty() = favorites
    ?: emptyList()
