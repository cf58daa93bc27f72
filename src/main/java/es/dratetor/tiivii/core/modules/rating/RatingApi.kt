/*
 * Fetches the global age ratings as an Outcome, with NetworkError for failures.
 */
package es.dratetor.tiivii.core.modules.rating

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

internal interface RatingApi {
    suspend fun getGlobalRatings(): Outcome<RatingModel.ApiResponse.AgeRatings, NetworkError>
}
