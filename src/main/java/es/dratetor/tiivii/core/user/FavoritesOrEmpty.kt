package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.user.model.ApiResponse

/**
 * Returns the list of favorite items from the user, or an empty list if the
 * 'favorites' field is null.
 */
internal fun favoritesOrEmpty(user: ApiResponse.User): List<String> = user.favorites ?: emptyList<String>()
