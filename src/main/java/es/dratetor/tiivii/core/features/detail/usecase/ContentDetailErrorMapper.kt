/*
 * Turns a network failure into the LoadContent error for unavailable content, keeping the original
 * failure as its cause.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.error.NetworkError

internal val contentDetailErrorMapper: suspend (NetworkError) -> LoadContent.Error =
    { e -> LoadContent.Error.UnavailableContent(e) }
