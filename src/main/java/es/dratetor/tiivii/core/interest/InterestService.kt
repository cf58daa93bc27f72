/*
 * Public contract for reading available interests as domain models, or a NetworkError.
 */
package es.dratetor.tiivii.core.interest

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.util.Outcome

interface InterestService {

    suspend fun getAvailableInterests(): Outcome<Set<Model.Interest>, NetworkError>

}
