/*
 * Internal network contract for interest data, returning raw response items or a NetworkError.
 */
package es.dratetor.tiivii.core.interest

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.ApiResponse
import es.dratetor.tiivii.core.util.Outcome

internal interface InterestApi {

    suspend fun getAvailableInterests(): Outcome<Set<ApiResponse.Interest>, NetworkError>

    /**
     * Fetches only the given ids; DefaultInterestService calls only getAvailableInterests.
     */
    suspend fun getInterests(ids: Set<Int>): Outcome<Set<ApiResponse.Interest>, NetworkError>

}
