/*
 * Turns a network failure into LoadContent's unavailable serial content error, keeping the
 * original failure as its cause.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.error.NetworkError

internal val serialContentErrorMapperA: suspend (NetworkError) -> LoadContent.Error =
    { e -> LoadContent.Error.UnavailableSerialContent(e) }
