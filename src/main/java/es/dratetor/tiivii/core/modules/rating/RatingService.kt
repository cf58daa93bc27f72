package es.dratetor.tiivii.core.modules.rating

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

/**
 * Rating service, gets info related with the age rating of the contents
 */
interface RatingService {


  /**
   * Gets all the age ratings of contents that are able to be seen by [age]
   */
  suspend fun getRatingsForAge(age: Int): Outcome<List<RatingModel.Model.AgeRating>, NetworkError>
}
