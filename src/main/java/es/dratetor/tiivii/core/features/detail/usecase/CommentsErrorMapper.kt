/*
 * Turns a network failure into the LoadContent error for comments that could not be loaded,
 * keeping the original failure.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.error.NetworkError

internal val commentsErrorMapper: suspend (NetworkError) -> LoadContent.Error =
    { e -> LoadContent.Error.UnavailableComments(e) }
