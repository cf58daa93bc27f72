/*
 * Turns a network failure into the LoadContent error for related content, keeping the original
 * failure as its cause.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.error.NetworkError

internal val relatedContentErrorMapper: suspend (NetworkError) -> LoadContent.Error =
    { e -> LoadContent.Error.UnavailableRelatedContent(e) }
