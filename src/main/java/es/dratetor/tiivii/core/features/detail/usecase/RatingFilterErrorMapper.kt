/*
 * Turns a rating filter failure into LoadContent's serial content error. Its single when branch
 * unwraps the UnavailableRatings case and passes that case's inner error on as the new error's
 * cause.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.usecase.GetRatingFilter

internal val ratingFilterErrorMapper: suspend (GetRatingFilter.Error) -> LoadContent.Error =
    { e ->
        when (e) {
            is GetRatingFilter.Error.UnavailableRatings -> LoadContent.Error.UnavailableSerialContent(
                e.error
            )
        }
    }
