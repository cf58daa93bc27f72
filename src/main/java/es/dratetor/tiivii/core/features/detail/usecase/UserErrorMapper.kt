/*
 * Turns a network failure into the LoadContent error for user data that could not be loaded,
 * keeping the original failure.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.error.NetworkError

internal val userErrorMapper: suspend (NetworkError) -> LoadContent.Error = { e ->
    LoadContent.Error.UnavailableUser(e)
}
