/*
 * Returns the age ratings allowed for a given age, fetching the full list once through RatingApi
 * and caching it in memory for later calls.
 */
package es.dratetor.tiivii.core.modules.rating

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class DefaultRatingService : RatingService {
    private val ratingApi: RatingApi by AndroidDi.diContainer.instance()

    /**
     * Holds the full unfiltered list so that a single fetch can serve calls for any age.
     */
    private lateinit var globalRatings: List<RatingModel.Model.AgeRating>

    override suspend fun getRatingsForAge(age: Int): Outcome<List<RatingModel.Model.AgeRating>, NetworkError> {
        // Is there a local copy of the ratings?
        // If so, use them
        if (this::globalRatings.isInitialized) {
            return success(globalRatings.filter { rating -> rating.minAge <= age })
        }
        // If not, get them from the API
        return ratingApi
            .getGlobalRatings()
            .map { data ->
                globalRatings = data.toModel()

                // Keeps ratings whose minAge is at most age; age 12 keeps minAge 12 but drops 16.
                globalRatings.filter { rating ->
                    rating.minAge <= age
                }
            }
    }
}
